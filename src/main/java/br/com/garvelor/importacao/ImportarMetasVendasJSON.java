/*
 * Rebuilds the sales-goals table from a JSON array of month, year and sales-value objects, in one
 * SQLite transaction on a background thread. onPreExecute opens the database and DAO,
 * doInBackground drops and recreates the table and inserts one MetasVendasBean per element, and
 * onPostExecute dismisses the dialog.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarMetasVendasJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private ProgressDialog pgBar;
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private MetasVendasDAO metasVendasDAO;
    private MetasVendasBean metasVendasBean;
    private JsonArray metas;

    public ImportarMetasVendasJSON(Context contexto, JsonArray metas, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.metas = metas;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        conexao = new Conexao(contexto,
                Util.getDataBaseName(),
                null,
                Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        metasVendasDAO = new MetasVendasDAO(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            dbSQLite.beginTransaction();
            // Dropping and recreating the table happen inside the transaction, so every early
            // return below skips setTransactionSuccessful and rolls back to the old table.
            metasVendasDAO.excluirTabela();
            metasVendasDAO.criarTabela();
            if (metas.size() <= 0) {
                return "Nenhuma informação retornada";
            }

            JsonElement elemento = metas.get(0);
            JsonObject objetoMeta = elemento.getAsJsonObject();
            // An "error" key in the first element carries the server's message, which is returned
            // as the result.
            if (objetoMeta.get("error") != null) {
                return objetoMeta.get("error").getAsString();
            }

            for (int i = 0; i < metas.size(); i++) {
                elemento = metas.get(i);
                JsonObject objeto = elemento.getAsJsonObject();
                metasVendasBean = new MetasVendasBean();
                // These fields have no defaults: a missing or null "mes", "ano" or "vendas"
                // throws, and the catch below rolls back the whole import.
                metasVendasBean.setMes(objeto.get("mes").getAsInt());
                metasVendasBean.setAno(objeto.get("ano").getAsInt());
                // The month name is derived from the same "mes" value through Util.getNomeMes.
                metasVendasBean.setNomeMes(Util.getNomeMes(objeto.get("mes").getAsInt()));
                metasVendasBean.setValor(objeto.get("vendas").getAsFloat());
                // A single failed insert ends the loop and discards every row inserted before it.
                if (metasVendasDAO.insert(metasVendasBean) == false) {
                    return "Erro ao cadastrar metas de vendas";
                }
            }

            dbSQLite.setTransactionSuccessful();
            return "OK";
        } catch (Exception e) {
            return "Erro ao cadastrar meta de venda " + e.getMessage();
        } finally {
            dbSQLite.endTransaction();
            dbSQLite.close();
        }
    }

    @Override
    protected void onPostExecute(String resultado) {
        super.onPostExecute(resultado);
        dbSQLite.close();
        pgBar.dismiss();
        if (resultado != null) {
            // success and error messages are not shown for this import
            "OK".equals(resultado);
        } else {
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        pgBar.incrementProgressBy(values[0]);

    }

}
