/*
 * Shows the catalogs not yet viewed as a swipeable image gallery and lets the user mark the
 * current one as seen on a remote server. onCreate opens one writable SQLite database that the
 * three DAOs share, then loads the unviewed catalog list and their images. A page listener keeps
 * the action-bar subtitle and posicaoCatalogoAtual in step with the page on screen. Confirming the
 * dismiss button posts the current catalog's id, with company, seller and device serial, to the
 * server; on success the catalog is flagged locally and both gallery and list are reloaded, and
 * the screen closes when no images remain. onDestroy closes the shared database.
 */
package br.com.garvelor.vendas;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.CatalogoDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.adapters.GaleriaAdapter;
import br.com.garvelor.bean.CatalogoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class CatalogoActivity extends AppCompatActivity {

    private ViewPager viewCatalogo;
    private CatalogoDAO catalogoDAO;
    private GaleriaAdapter galeriaAdapter;
    private ConfigGeralDAO configGeralDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private String ipServer;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    /**
     * Catalogs still unviewed; entry i is read as the catalog of gallery page i, both by the page
     * listener and by the dismiss button.
     */
    private List<CatalogoBean> catalogos;
    /**
     * Pager index of the page on screen; it starts at 0 and is set back to 0 whenever the gallery
     * is rebuilt after a confirmation.
     */
    private int posicaoCatalogoAtual = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Catálogo de Produtos");

        FloatingActionButton btnWhatsapp = (FloatingActionButton) findViewById(R.id.btnWhatsapp);
        FloatingActionButton btnNaoVerMais = (FloatingActionButton) findViewById(R.id.btnNaoVerMais);

        btnNaoVerMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is confirmed while the list is empty or no subtitle has been set, so the
                // list is never indexed when it has no entries.
                if(catalogos.isEmpty() || getSupportActionBar().getSubtitle() == null){
                    return;
                }
                Util.msgConfirm(CatalogoActivity.this,"Confirma não mostrar mais o catálogo [" + getSupportActionBar().getSubtitle().toString() + "]?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The base address is chosen on each confirmation: the cloud server from
                        // the general config when that value is non-empty, otherwise the string
                        // resource.
                        if(!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())){
                            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
                        }else{
                            ipServer = getString(R.string.path_servidor_mysql);
                        }

                        // Without connectivity only a toast is shown and nothing is sent.
                        if(Util.VerificaConexao(CatalogoActivity.this)){
                            // Captured as final before the request, so the callback flags the
                            // catalog that was on screen at confirmation even if the user swipes
                            // while waiting.
                            final CatalogoBean catalogoSelecionado = catalogos.get(posicaoCatalogoAtual);
                            // Form-encoded POST with a 20-second timeout; the reply is parsed as a
                            // JSON object and handed to the callback together with any exception.
                            Ion.with(CatalogoActivity.this)
                                    .load(ipServer + getString(R.string.confirmar_visualizacao))
                                    .setTimeout(20000)
                                    .setBodyParameter("empresa", String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()))
                                    .setBodyParameter("vendedor", String.valueOf(configGeralDAO.getGeralBean().getVendedor()))
                                    .setBodyParameter("serial", Util.getNumeroSerie(CatalogoActivity.this))
                                    .setBodyParameter("idPromocao", String.valueOf(catalogoSelecionado.getId()))
                                    .asJsonObject()
                                    .then(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            // The activity was destroyed and its database closed: nothing to update.
                                            if (!dbSQLite.isOpen()) {
                                                return;
                                            }
                                            // A transport or parse failure is shown and local data
                                            // is left unchanged, so the user can retry.
                                            if(e != null){
                                                Util.msgError(CatalogoActivity.this, "Erro ao enviar dados [" + e.toString() + "] tente novamente mais tarde", "Atenção");
                                                return;
                                            }

                                            // Failure is signalled by an "error" field other than
                                            // "0", and its "msg" text is shown; a reply with no
                                            // "error" field counts as success.
                                            if (result.get("error") != null && !"0".equals(result.get("error").getAsString())) {
                                                Util.msgError(CatalogoActivity.this, "Erro ao enviar dados retorno [" + result.get("msg").getAsString() + "] tente novamente mais tarde", "Atenção");

                                                return;
                                            }

                                            // The catalog is marked locally only after the server
                                            // accepted it; the images are then read again from the
                                            // database.
                                            catalogoDAO.SetarConfirmacaoVisualizacao(catalogoSelecionado.getId());
                                            List<Bitmap> imagens = catalogoDAO.GetImagesBitmap();

                                            // With no images left there is nothing to show, so the
                                            // screen closes.
                                            if(imagens.size() == 0){
                                                finish();
                                                return;
                                            }

                                            galeriaAdapter = new GaleriaAdapter(CatalogoActivity.this, imagens);
                                            viewCatalogo.setAdapter(galeriaAdapter);

                                            // keep the list in step with the reloaded images
                                            catalogos = catalogoDAO.GetCatalogosNaoVisualizados();
                                            posicaoCatalogoAtual = 0;
                                            // The subtitle uses the first catalog because the new
                                            // adapter starts at page 0.
                                            getSupportActionBar().setSubtitle(catalogos.get(0).getDescricao());
                                        }
                                    });
                        }else{
                            Toast.makeText(CatalogoActivity.this, "Sem conexão com a Internet, tente novamente mais tarde", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing before a subtitle exists; otherwise it only toasts the current
                // catalog's description.
                if(getSupportActionBar().getSubtitle() == null){
                    return;
                }
                Toast.makeText(CatalogoActivity.this, getSupportActionBar().getSubtitle().toString(), Toast.LENGTH_LONG).show();
            }
        });

        viewCatalogo = (ViewPager) findViewById(R.id.viewCatalogo);

        // A single writable connection is opened here and given to every DAO, so all of them share
        // it until onDestroy closes it.
        conexao = new Conexao(CatalogoActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        catalogoDAO = new CatalogoDAO(CatalogoActivity.this, dbSQLite);
        configGeralDAO = new ConfigGeralDAO(CatalogoActivity.this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(CatalogoActivity.this, dbSQLite);
        catalogos = catalogoDAO.GetCatalogosNaoVisualizados();

        // With no catalogs the subtitle stays null, which makes both buttons return early.
        if(catalogos.size() > 0){
            getSupportActionBar().setSubtitle(catalogos.get(0).getDescricao());
        }

        galeriaAdapter = new GaleriaAdapter(CatalogoActivity.this, catalogoDAO.GetImagesBitmap());

        viewCatalogo.setAdapter(galeriaAdapter);
        viewCatalogo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the page so the dismiss button confirms the catalog being viewed, and
                // shows that catalog's description as the subtitle.
                posicaoCatalogoAtual = position;
                getSupportActionBar().setSubtitle(catalogos.get(position).getDescricao());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, so a network reply arriving later finds the database
        // closed and returns without touching it.
        dbSQLite.close();
        super.onDestroy();
    }
}
