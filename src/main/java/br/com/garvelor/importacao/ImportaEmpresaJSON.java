/*
 * Replaces the stored company records with those in a Gson JsonArray. It also copies each
 * company's minimum order and minimum installment values into the general configuration row.
 * onPreExecute sets up the ProgressDialog and opens the database and both DAOs on the UI thread.
 * doInBackground does the delete, inserts and config updates in one transaction, and onPostExecute
 * closes the database, dismisses the dialog and shows the result text. A failure at any step
 * returns a message before the commit, so the old companies and configuration stay as they were.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportaEmpresaJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private EmpresaDAO empresaDAO;
    private ConfigGeralDAO configGeralDAO;
    private JsonArray empresas;
    private ConfigGeralBean configGeralBean;
    private EmpresaBean empresaBean;
    private ProgressDialog pgBar;

    public ImportaEmpresaJSON(Context contexto, JsonArray empresas, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.empresas = empresas;
        this.pgBar = pgBar;
        this.empresas = empresas;
    }

    @Override
    protected void onPreExecute() {

        pgBar.setTitle("Aguarde sincronizando dados");
        pgBar.setMax(100);
        pgBar.setProgress(0);
        pgBar.setIcon(R.drawable.config);
        // Not cancelable, so the user cannot dismiss the dialog while the import runs;
        // onPostExecute closes it.
        pgBar.setCancelable(false);

        conexao = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        empresaDAO = new EmpresaDAO(contexto, dbSQLite);
        configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        JsonElement element = null;
        JsonObject json = null;

        try {
            dbSQLite.beginTransaction();
            empresaDAO.deleteAll();
            //Apagou todos os registro e agora importa novamente para manter atualizado
            configGeralBean = configGeralDAO.getGeralBean();

            if ((empresas != null) && (empresas.size() > 0)) {
                element = empresas.get(0);
                json = element.getAsJsonObject();

                // Only the first element is checked; an "error" entry's text becomes the result
                // and nothing is committed.
                if (json.get("error") != null) {
                    return json.get("error").getAsString();
                } else {

                    for (JsonElement obj : empresas) {
                        json = obj.getAsJsonObject();

                        empresaBean = new EmpresaBean();
                        // These seven fields have no try of their own: a missing key or wrong type
                        // throws to the outer catch, which returns the generic import error and
                        // rolls back.
                        empresaBean.setId(json.get("id_empresa").getAsInt());
                        empresaBean.setRazao(json.get("nome").getAsString());
                        empresaBean.setEndereco(json.get("endereco").getAsString());
                        empresaBean.setBairro(json.get("bairro").getAsString());
                        empresaBean.setNumero(json.get("numero").getAsString());
                        empresaBean.setEmail(json.get("email").getAsString());
                        empresaBean.setFone(json.get("telefone").getAsString());


                        // Optional fields fall back to defaults when missing or not convertible:
                        // empty text for city, state and postal code, "N" for the discount block
                        // flag and 0 for the maximum discount percent.
                        try {
                            empresaBean.setCidade(json.get("cidade").getAsString());
                        } catch (Exception ex) {
                            empresaBean.setCidade("");
                        }
                        try {
                            empresaBean.setUf(json.get("uf").getAsString());
                        } catch (Exception ex) {
                            empresaBean.setUf("");
                        }
                        try {
                            empresaBean.setCep(json.get("cep").getAsString());
                        } catch (Exception ex) {
                            empresaBean.setCep("");
                        }

                        try {
                            empresaBean.setBloquearDescPorValor(json.get("bloq_desc_por_valor").getAsString());
                        } catch (Exception e) {
                            empresaBean.setBloquearDescPorValor("N");
                        }
                        try {
                            empresaBean.setPercentMaxDesconto(json.get("percent_max_desc").getAsFloat());
                        } catch (Exception e) {
                            empresaBean.setPercentMaxDesconto(0);
                        }


                        empresaBean.setDirGaleriaFotos("");

                        // A failed insert returns early with the DAO's error text, skipping the
                        // commit so the delete and any earlier inserts are undone.
                        if (!empresaDAO.insert(empresaBean)) {
                            return "Erro ao cadastrar empresa [" + empresaDAO.getErro() + "]";
                        }

                        //Valores minimo para o pedido
                        try {
                            configGeralBean.setVl_minimo_pedido(json.get("vl_minimo_pedido").getAsDouble());
                        } catch (Exception e) {
                            configGeralBean.setVl_minimo_pedido(0.0);
                        }

                        //Valor minimo para Parcela
                        try {
                            configGeralBean.setVl_minimo_parcela_boleto(json.get("vl_minimo_parcela_boleto").getAsDouble());
                        } catch (Exception e) {
                            configGeralBean.setVl_minimo_parcela_boleto(0);
                        }

                        // A result of zero or less is treated as failure and ends the import
                        // uncommitted.
                        if (configGeralDAO.update(configGeralBean) <= 0) {
                            return "Erro ao cadastrar parâmetro geral";
                        }


                    }
                    dbSQLite.setTransactionSuccessful();
                }
            } else {
                return "Nenhuma informação retornada, tente novamente";
            }
        } catch (Exception e) {
            return "Erro ao importar dados da empresa";
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, so every early return
            // and the catch roll back.
            dbSQLite.endTransaction();
        }
        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dbSQLite.close();
        pgBar.dismiss();
        // A result of "OK" shows the success message; any other text is shown as it is, so, for
        // example, a missing required field shows "Erro ao importar dados da empresa".
        if (s != null) {
            if ("OK".equals(s)) {
                Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
            } else {
                Util.mensagem(contexto, s, "Atenção");
            }
        } else
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar empresas", "Atenção");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Adds the first reported value to the bar, whose maximum was set to 100 in onPreExecute.
        pgBar.incrementProgressBy(values[0]);
    }
}
