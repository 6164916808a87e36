/*
 * AsyncTask whose onPreExecute opens the database and the FpagtoDAO on the UI thread.
 * doInBackground then deletes and reinserts the forms in one transaction, and onPostExecute closes
 * the database, dismisses the ProgressDialog and shows the outcome. The background step returns OK
 * on success, and otherwise the message that is shown to the user.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.FpagtoDAO;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Replaces the payment forms with the JSON array in one transaction. Each element's keys are
 * FpagtoBean's fields (codigo, descricao, juros, desconto, p1..p12, vl_Minimo_Pedido). An
 * "error" key on the first element is the server's message instead of data.
 */
public class ImportarFPagtoJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private ProgressDialog pgBar;
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private FpagtoDAO fpagtoDAO;
    private JsonArray fpagtos;

    public ImportarFPagtoJSON(Context contexto, JsonArray fpagtos, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.fpagtos = fpagtos;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        conexao = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        fpagtoDAO = new FpagtoDAO(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // An empty array returns before the transaction begins, leaving the stored forms
        // untouched.
        if (fpagtos.size() <= 0) {
            return "Nenhuma informação retornada";
        }
        JsonObject primeiro = fpagtos.get(0).getAsJsonObject();
        if (primeiro.get("error") != null) {
            return primeiro.get("error").getAsString();
        }
        try {
            // Only the path that reaches setTransactionSuccessful commits. The early return on a
            // failed insert and the catch both roll back, so deleteAll is undone as well.
            dbSQLite.beginTransaction();
            fpagtoDAO.deleteAll();
            for (FpagtoBean fpagto : Util.JsonArrayToFpagtoList(fpagtos)) {
                if (!fpagtoDAO.insert(fpagto)) {
                    // The DAO's own error text becomes the message shown to the user.
                    return fpagtoDAO.getError();
                }
                // Each element adds 100 / size to the bar by integer division. With 4 elements
                // that is 25 each, reaching 100, and with 3 elements it is 33 each, reaching 99.
                publishProgress(100 / fpagtos.size());
            }
            dbSQLite.setTransactionSuccessful();
            return "OK";
        } catch (Exception e) {
            return "Erro ao cadastrar forma de pagamento " + e.getMessage();
        } finally {
            dbSQLite.endTransaction();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dbSQLite.close();
        pgBar.dismiss();
        if ("OK".equals(s)) {
            Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
        } else {
            Util.mensagem(contexto, s, "Atenção");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // incrementProgressBy adds to the current value, so each published number is a step and
        // not a total.
        pgBar.incrementProgressBy(values[0]);
    }
}
