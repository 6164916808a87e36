/*
 * Replaces the locally stored order items with the contents of a JSON array, inside one SQLite
 * transaction run off the UI thread. onPreExecute opens the writable database and DAO,
 * doInBackground deletes all rows and inserts one ItensDebito per element, and onPostExecute
 * closes the database, dismisses the supplied dialog and shows the result. doInBackground returns
 * "OK" only after committing; any other result rolls back and keeps the previous items.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ItensDebitoDao;
import br.com.garvelor.cadastros.ItensDebito;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarItensPedidoJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private ProgressDialog pgBar;
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private ItensDebitoDao itensDebitoDao;
    private ItensDebito itemDebito;
    private JsonArray itens;
    /**
     * Counts inserts since the last progress publish; it starts at 0 for each task instance.
     */
    private int percentual;

    public ImportarItensPedidoJSON(Context contexto, JsonArray itens, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.itens = itens;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        // These must be set up here, before doInBackground runs, because the worker thread only
        // uses the dbSQLite and itensDebitoDao created in this method.
        conexao = new Conexao(contexto,
                Util.getDataBaseName(),
                null,
                Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        itensDebitoDao = new ItensDebitoDao(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            dbSQLite.beginTransaction();
            // The delete runs inside the transaction, so any early return below skips
            // setTransactionSuccessful, and endTransaction then rolls the delete back.
            itensDebitoDao.deleteAll();
            if (itens.size() <= 0) {
                return "Nenhuma informação retornada";
            }
            JsonElement elemento = itens.get(0);
            JsonObject objetoCidade = elemento.getAsJsonObject();
            // An "error" key in the first element means the server sent an error object instead of
            // data, and its text becomes the result; only the first element is checked.
            if (objetoCidade.get("error") != null) {
                return objetoCidade.get("error").getAsString();
            }
            for (JsonElement e : itens) {

                elemento = e;
                JsonObject produto = elemento.getAsJsonObject();

                itemDebito = new ItensDebito();


                // Each field has its own catch, so a missing key (Gson returns null) or a
                // non-numeric value gives that field a default instead of aborting the import:
                // nitem defaults to 1, descricao to an empty string, the rest to 0.
                try {
                    itemDebito.setId(produto.get("id_pedido_firebird").getAsInt());
                } catch (Exception e2) {
                    itemDebito.setId(0);
                }
                try {
                    itemDebito.setnItem(produto.get("nitem").getAsInt());
                } catch (Exception e1) {
                    itemDebito.setnItem(1);
                }
                try {
                    itemDebito.setCodProd(produto.get("id_produto").getAsInt());
                } catch (Exception e1) {
                    itemDebito.setCodProd(0);
                }
                try {
                    itemDebito.setQtde(produto.get("qtd").getAsFloat());
                } catch (Exception e1) {
                    itemDebito.setQtde(0);
                }
                try {
                    itemDebito.setValorUnitario(produto.get("valor_unitario").getAsFloat());
                } catch (Exception e1) {
                    itemDebito.setValorUnitario(0);
                }
                try {
                    itemDebito.setValorTotal(produto.get("valor_total").getAsFloat());
                } catch (Exception e1) {
                    itemDebito.setValorTotal(0);
                }
                try {
                    itemDebito.setDescricao(produto.get("descricao").getAsString());
                } catch (Exception e1) {
                    itemDebito.setDescricao("");
                }


                itensDebitoDao.insert(itemDebito);
                // Integer division sets the threshold: with 250 items it is 2, so after the first
                // publish at the third insert a step goes out every second insert; below 100 items
                // it is 0 and every insert publishes.
                if (percentual >= Math.floor(itens.size() / 100)) {

                    publishProgress(1);
                    percentual = 0;
                }
                percentual++;

            }
            dbSQLite.setTransactionSuccessful();
            return "OK";
        } catch (Exception e) {
            return "Erro ao sincronizar Dados " + e.getMessage();
        } finally {
            dbSQLite.endTransaction();
        }
    }

    @Override
    protected void onPostExecute(String resultado) {
        super.onPostExecute(resultado);
        dbSQLite.close();
        pgBar.dismiss();
        if (resultado != null) {
            if ("OK".equals(resultado)) {
                Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
            } else
                Util.mensagem(contexto, resultado, "Atenção");

        } else {
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread; the loop always publishes a step of 1.
        pgBar.incrementProgressBy(values[0]);

    }

}
