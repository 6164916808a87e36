/*
 * Collects a start and an end date as text and hands them to the hosting OrucActivity for a sync.
 * Two calendar icons open the same date picker, and the tag set on each icon tells the shared
 * callback which text field to fill; two clear icons empty the fields. setActivity must run before
 * any button is tapped, because both the sync call and the picker's fragment manager come from
 * that activity, which must be an OrucActivity for the cast to succeed.
 */
package br.com.garvelor.fragmentos;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.com.garvelor.vendas.OrucActivity;
import br.com.garvelor.vendas.R;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class SincronizaOrucFragmento extends Fragment{


    /**
     * Last date picked, in dd/MM/yyyy form; kept as a field so the anonymous listener can assign
     * it.
     */
    private String dataSelecionada;
    private EditText txtDtInicio;
    private EditText txtDtFim;
    private Button btnSincronizar;
    private Activity activity;
    private ImageView btnClearDtInicio;
    private ImageView btnClearDtFim;

    public SincronizaOrucFragmento(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_sincroniza_oruc, container, false);


        ImageView btnDtInicio = v.findViewById(R.id.btnDtInicio);
        // AbrirCalendario compares this tag to pick the target field; any tag other than
        // "DtInicio" fills the end date.
        btnDtInicio.setTag("DtInicio");
        ImageView btnDtFim = v.findViewById(R.id.btnDtFim);
        btnDtFim.setTag("DtFim");

        this.txtDtInicio = v.findViewById(R.id.txtDtInicio);
        this.txtDtFim = v.findViewById(R.id.txtDtFim);

        this.btnSincronizar = v.findViewById(R.id.btnSincronizar);
        this.btnClearDtInicio  = v.findViewById(R.id.btnClearDtInicio);
        this.btnClearDtFim = v.findViewById(R.id.btnClearDtFim);

        this.btnSincronizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrucActivity)activity).SincronizarDados(txtDtInicio.getText().toString(), txtDtFim.getText().toString());
            }
        });

        this.btnClearDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDtInicio.setText("");
            }
        });

        this.btnClearDtFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDtFim.setText("");
            }
        });

        btnDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirCalendario(v);
            }
        });
        btnDtFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirCalendario(v);
            }
        });
        return v;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * tela is the icon that was tapped and is final so the callback can read its tag; the picker
     * opens on the current day.
     */
    public void AbrirCalendario(final View tela){
        Calendar now = Calendar.getInstance();
        DatePickerDialog calendario = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // formata a data para exibição
                        dataSelecionada = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.valueOf(year);
                        if("DtInicio".equals(tela.getTag())){
                            txtDtInicio.setText(dataSelecionada);
                        }else{
                            txtDtFim.setText(dataSelecionada);
                        }
                    }
                },
                now.get(Calendar.YEAR), // ano
                now.get(Calendar.MONTH), // mês
                now.get(Calendar.DAY_OF_MONTH) // dia

        );
        // Shown through the activity's framework FragmentManager under the tag "Calendario".
        calendario.show(activity.getFragmentManager(), "Calendario");
    }
}
