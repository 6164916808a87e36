/*
 * Replaces the local product catalogue with a JSON array from the server, in one SQLite
 * transaction run as an AsyncTask. onPreExecute opens the writable database with the product and
 * general-config DAOs. doInBackground deletes all products, maps each element to a Produtos bean,
 * inserts it while publishing progress, and then updates the import date. onPostExecute closes the
 * database and, unless messages were turned off, dismisses the dialog and shows the result. Only a
 * fully inserted catalogue is committed; any early return or exception rolls back to the previous
 * products.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

public class ImportarProdutosJSON extends AsyncTask<String, Integer, String> {
    private Context contexto;
    private ProgressDialog pgBar;
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private ProdutoDAO produtoDAO;
    /**
     * Counts inserts since the last progress step; see the threshold check in the loop.
     */
    private int percentual;
    private JsonArray produtos;
    /**
     * When setMostrarMensagem sets this to false, onPostExecute neither dismisses the dialog nor
     * shows a result message.
     */
    private boolean mostrarMensagem = true;
    private ConfigGeralDAO configGeralDAO;
    /**
     * Counts the products inserted successfully.
     */
    private int qtdProd = 0;

    public ImportarProdutosJSON(Context contexto, JsonArray produtos, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.produtos = produtos;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        conexao = new Conexao(contexto,
                Util.getDataBaseName(),
                null,
                Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        produtoDAO = new ProdutoDAO(contexto, dbSQLite);
        configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            dbSQLite.beginTransaction();
            // Because the delete runs inside the transaction, endTransaction undoes it if the
            // method returns before setTransactionSuccessful, for example on an empty array or an
            // error object.
            produtoDAO.deleteAll();
            if (produtos.size() <= 0) {
                return "Nenhuma informação retornada, tente novamente";
            }
            JsonElement elemento = produtos.get(0);
            JsonObject objetoCidade = elemento.getAsJsonObject();
            if (objetoCidade.get("error") != null) {
                return objetoCidade.get("error").getAsString();
            }
            elemento = produtos.get(0);
            objetoCidade = elemento.getAsJsonObject();
            if (objetoCidade.get("error") != null) {
                return objetoCidade.get("error").getAsString();
            }

            // One Calendar serves both promotion dates of every product; only year, month and day
            // are set, so the time of day stays the one it had when it was created.
            Calendar calendario = Calendar.getInstance();
            int ano = 0, mes = 0, dia = 0;
            for (int i = 0; i < produtos.size(); i++) {
                elemento = produtos.get(i);
                JsonObject produto = elemento.getAsJsonObject();
                Produtos produtoBean = new Produtos();
                // Fields read without a try, such as id_produto, codbarra, descricao, ativo, the
                // prices and the stock values, are required: a missing or null value throws, and
                // the outer catch rolls back the entire import.
                produtoBean.setCodigo(produto.get("id_produto").getAsInt());
                produtoBean.setCodBarra(produto.get("codbarra").getAsString());
                produtoBean.setDescricao(produto.get("descricao").getAsString());
                try {
                    produtoBean.setAplicacao(produto.get("aplicacao").getAsString());
                } catch (Exception e) {
                    produtoBean.setAplicacao("");
                }
                produtoBean.setImprime(produto.get("ativo").getAsString());
                try {
                    // A JSON null leaves referencia unset on the bean, while a missing key throws
                    // a NullPointerException and sets it to an empty string.
                    if (!produto.get("referencia").isJsonNull())
                        produtoBean.setReferencia(produto.get("referencia").getAsString());
                } catch (Exception e) {
                    produtoBean.setReferencia("");
                }
                produtoBean.setCodGrupo(produto.get("codgrupo").getAsInt());
                produtoBean.setCodMarca(produto.get("codmarca").getAsInt());
                produtoBean.setUnid_c(produto.get("unidc").getAsString());
                produtoBean.setUnid_v(produto.get("unidv").getAsString());
                produtoBean.setPreco_c(produto.get("preco_custo").getAsDouble());
                produtoBean.setPreco_v(produto.get("preco_venda").getAsDouble());
                produtoBean.setSaldo(produto.get("saldo").getAsFloat());
                produtoBean.setContem(produto.get("contem").getAsInt());
                produtoBean.setFornecedor(produto.get("fornecedor").getAsInt());
                produtoBean.setPromocao(produto.get("promocao").getAsString());
                produtoBean.setPrecoPromo(produto.get("preco_promocao").getAsDouble());
                produtoBean.setEstoqueFisico(produto.get("estoque_fisico").getAsFloat());
                try {
                    // Optional fields fall back to defaults: a missing discount cap becomes 0 and
                    // a missing company code becomes 1.
                    produtoBean.setPercent_max_desc(produto.get("percent_max_desconto").getAsFloat());
                } catch (Exception e) {
                    produtoBean.setPercent_max_desc(0);
                }
                try {
                    produtoBean.setCodigo_empresa(produto.get("codigo_empresa").getAsInt());
                } catch (Exception e) {
                    produtoBean.setCodigo_empresa(1);
                }

                try {
                    if (!produto.get("dt_inicio_promocao").isJsonNull()) {
                        String xData = produto.get("dt_inicio_promocao").getAsString();
                        // The date text is split on hyphens as year, month and day, and the month
                        // is reduced by one because Calendar months count from zero; a missing or
                        // malformed value is swallowed and leaves the promotion start unset.
                        String[] arrayData = xData.split("-");
                        ano = Integer.parseInt(arrayData[0]);
                        mes = Integer.parseInt(arrayData[1]) - 1;
                        dia = Integer.parseInt(arrayData[2]);
                        calendario.set(ano, mes, dia);
                        produtoBean.setDataiPromo(calendario.getTime());
                    }
                } catch (Exception e) {
                }

                try {
                    // This uses the same parsing as the start date; getTime returns a new Date, so
                    // reusing the calendar here does not change the start date already stored on
                    // the bean.
                    if (!produto.get("dt_fim_promocao").isJsonNull()) {
                        String xData = produto.get("dt_fim_promocao").getAsString();
                        String[] arrayData = xData.split("-");
                        ano = Integer.parseInt(arrayData[0]);
                        mes = Integer.parseInt(arrayData[1]) - 1;
                        dia = Integer.parseInt(arrayData[2]);
                        calendario.set(ano, mes, dia);
                        produtoBean.setDatafPromo(calendario.getTime());
                    }
                } catch (Exception e) {
                }

                try {
                    produtoBean.setCodigo_empresa(produto.get("codigo_empresa").getAsInt());
                } catch (Exception e) {
                    produtoBean.setCodigo_empresa(1);
                }

                try {
                    // Products without a readable "possui_grade" value are stored with grade "N".
                    produtoBean.setGrade(produto.get("possui_grade").getAsString());
                } catch (Exception e) {
                    produtoBean.setGrade("N");
                }

                // A false insert ends the import with the DAO's error text, and endTransaction
                // discards all products inserted so far.
                if (produtoDAO.insert(produtoBean)) {
                    qtdProd++;
                    // Integer division sets the threshold: with 1000 products it is 10, so the
                    // first step goes out at the eleventh insert and then every tenth; below 100
                    // products every insert publishes.
                    if (percentual >= Math.floor(produtos.size() / 100)) {

                        publishProgress(1);
                        percentual = 0;
                    }
                    percentual++;
                } else {
                    return "Erro ao cadastrar produto " + produtoDAO.getError();
                }
            }

            // The import-date update uses the same database handle, so it is committed only
            // together with the products.
            ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
            configGeralBean.setDT_ULT_IMPORTACAO(Util.getDataAtual());
            configGeralDAO.updateDataImportacao();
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
        if (mostrarMensagem) {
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
    }

    public void setMostrarMensagem(boolean mostrarMensagem) {
        this.mostrarMensagem = mostrarMensagem;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread; the loop always publishes a step of 1.
        pgBar.incrementProgressBy(values[0]);

    }
}
