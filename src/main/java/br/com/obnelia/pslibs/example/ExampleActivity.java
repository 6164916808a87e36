package br.com.obnelia.pslibs.example;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;
import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.ActivityWrapper;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaId;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionRequest;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionResultListener;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FullscreenDialog;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.PageIndicator;
import br.com.obnelia.pslibs.ui.utils.InputMask;

/**
 * Exemplo de app que usa a biblioteca: entrada e verificação do cartão (PSCard), identificação do
 * dispositivo com pedido de permissão, e as views do kit. O vendedor e o token são os do app.
 */
public class ExampleActivity extends AppCompatActivity {

    static final String SELLER_EMAIL = "vendedor@example.com";
    static final String SELLER_TOKEN = "TOKEN-DO-VENDEDOR";
    static final int PEDIDO_TELEFONE = 7;

    private TextView status;
    private Button verificar;
    private PSCardResult cartao;
    private PermissionManager permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_activity);
        status = findViewById(R.id.example_status);
        verificar = findViewById(R.id.example_verificar);

        ((PageIndicator) findViewById(R.id.example_page_indicator)).setIndicator(PageIndicator.PAGE_INDICATOR_02);
        FancyEditField cpf = findViewById(R.id.example_cpf);
        cpf.addMask(new InputMask(InputMask.CPF_MASK));
        cpf.setValidationControl(true);
        cpf.setValidationType(FancyEditField.ValidationType.ON_FILL);
        cpf.setOnValidateListener(new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField field, String valueMasked, String value) {
                if (value.length() == 11) field.setValid(); else field.setError("CPF incompleto");
            }
        });

        PSCard.getInstance().init(this, new PSCard.PSCardListener() {
            @Override
            public void onSuccess(PSCardResult result) {
                cartao = result;
                status.setText("Cartão " + result.getBrand() + " " + result.getMaskedFinalCard());
                verificar.setEnabled(true);
            }

            @Override
            public void onCancelled() {
                status.setText("Entrada do cartão cancelada");
            }

            @Override
            public void onError(Exception e) {
                status.setText("Erro no cartão: " + e.getMessage());
            }
        });
        findViewById(R.id.example_cartao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSCard.getInstance().manualEntry();
            }
        });
        verificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificarCartao();
            }
        });

        permissionManager = new PermissionManager(new ActivityWrapper(this));
        findViewById(R.id.example_dispositivo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identificarDispositivo();
            }
        });
        findViewById(R.id.example_dialogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView texto = new TextView(ExampleActivity.this);
                texto.setText("Conteúdo do diálogo");
                new FullscreenDialog.Builder(ExampleActivity.this).setTitle("Diálogo").setView(texto).create().show();
            }
        });
        findViewById(R.id.example_carregando).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSLoadingUI loading = new PSLoadingUI(ExampleActivity.this);
                loading.setCancelable(true);
                loading.show();
            }
        });
    }

    private void verificarCartao() {
        PSCardCreateValidatorPreApproval preApproval = new PSCardCreateValidatorPreApproval(SELLER_EMAIL, SELLER_TOKEN, null,
                cartao.getBrand(), cartao.getHolderName(), cartao.getDateValidity(), cartao.getDfTransientToken(), cartao.getFinalCard());
        PSCard.getInstance().approvalCard(preApproval, R.id.example_container, this, new PSCard.PSCardApprovalListener() {
            @Override
            public void onSuccess(String preApprovalCode) {
                status.setText("Cartão aprovado");
            }

            @Override
            public void onTimeOut(String preApprovalCode) {
                status.setText("Verificação sem resposta");
            }

            @Override
            public void onRefusedCard() {
                status.setText("Cartão recusado");
            }

            @Override
            public void onCancelled() {
                status.setText("Verificação cancelada");
            }

            @Override
            public void onFail(String errorCode, String message) {
                status.setText("Falha " + errorCode + ": " + message);
            }

            @Override
            public void onError(Exception e) {
                status.setText("Erro na verificação: " + e.getMessage());
            }
        });
    }

    /** Pede a permissão do telefone e, aceita ou não, envia a identificação do dispositivo. */
    private void identificarDispositivo() {
        permissionManager.request(new PermissionRequest.Builder(PEDIDO_TELEFONE)
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .setDescription("O telefone identifica este aparelho nos pagamentos.")
                .setListener(new PermissionResultListener() {
                    @Override
                    public void onGranted() {
                        enviarIdentificacao();
                    }

                    @Override
                    public void onRejected(String[] permissionsNotAccepted) {
                        enviarIdentificacao();
                    }
                }).build());
    }

    private void enviarIdentificacao() {
        DnaManager.requestNewIdentification(this, BuildConfig.LIB_NAME + ":" + BuildConfig.LIB_VERSION, null,
                new DnaManager.DnaListener() {
                    @Override
                    public void onDnaSuccess(DnaId dnaId) {
                        status.setText("Dispositivo " + dnaId.getId());
                    }

                    @Override
                    public void onDnaFail(String message) {
                        status.setText("Falha na identificação: " + message);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionManager.parseResult(requestCode, permissions, grantResults);
    }
}
