/*
 * Replaces the locally stored users with those in a JSON array, running as an AsyncTask.
 * onPreExecute opens a writable SQLite handle and a DAO on it, and doInBackground deletes and
 * reinserts all users in one transaction. onPostExecute closes the handle, dismisses the
 * ProgressDialog and either moves on to the login screen or reports the result, where "OK" means
 * success and any other string is an error message.
 */
package br.com.garvelor.importacao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.LiberaDispositivoActivity;
import br.com.garvelor.vendas.LoginActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarUsuariosJSON extends AsyncTask<String, Integer, String> {
    private ProgressDialog pgBar;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private Context contexto;
    private UsuarioDAO usuarioDAO;
    /**
     * Each element is one user object, unless the first one carries an error key.
     */
    private JsonArray usuarios;

    public ImportarUsuariosJSON(Context contexto, JsonArray usuarios, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.usuarios = usuarios;
        this.pgBar = pgBar;
    }


    @Override
    protected void onPreExecute() {

        conexao = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        usuarioDAO = new UsuarioDAO(contexto, dbSQLite);

        super.onPreExecute();
    }


    @Override
    protected String doInBackground(String... strings) {
        try {
            // deleteAll runs before the empty and error checks, but those early returns skip
            // setTransactionSuccessful, so endTransaction in finally rolls the delete back and the
            // old users stay.
            dbSQLite.beginTransaction();
            usuarioDAO.deleteAll();
            if(usuarios.size()<=0){
                return "Nenhuma informação retornada, tente novamente";
            }


            JsonElement element = usuarios.get(0);
            JsonObject jsonUser = element.getAsJsonObject();
            if (jsonUser.get("error")!=null){
                return jsonUser.get("error").getAsString();
            }


            for (int i=0; i<usuarios.size(); i++) {
                element = usuarios.get(i);
                jsonUser = element.getAsJsonObject();
                Usuario usuario = new Usuario();
                // Required fields: a missing key makes get return null and the exception reaches
                // the outer catch, aborting and rolling back the import.
                usuario.setId(jsonUser.get("id_usuario").getAsInt());
                usuario.setNome(jsonUser.get("nome").getAsString());
                usuario.setSenha(jsonUser.get("senha").getAsString());
                // import_todos_clientes is written through two setters of Usuario with the same
                // value; altera_preco_venda below is handled the same way.
                usuario.setIMPORT_TODOS_CLIENTES(jsonUser.get("import_todos_clientes").getAsString());
                usuario.setImport_todos_clientes(jsonUser.get("import_todos_clientes").getAsString());
                usuario.setBloqueado(jsonUser.get("bloqueado").getAsString());
                // venda_online is optional; on failure nothing is set, so the field keeps whatever
                // value Usuario starts with.
                try {
                    usuario.setVendaOnline(jsonUser.get("venda_online").getAsString());
                }catch (Exception ex){

                }
                usuario.setEmail(jsonUser.get("email").getAsString());
                usuario.setCpf(jsonUser.get("cpf").getAsString());
                usuario.setALTERA_PRECO(jsonUser.get("altera_preco_venda").getAsString());
                usuario.setAltera_preco(jsonUser.get("altera_preco_venda").getAsString());
                // permitir_acrescimo defaults to "N" when it is missing or cannot be read as a
                // string.
                try {
                    usuario.setPermitirAcrescimo(jsonUser.get("permitir_acrescimo").getAsString());
                }catch (Exception ex){
                    usuario.setPermitirAcrescimo("N");
                }





                // A failed insert stops the loop and rolls back every user already inserted, along
                // with the delete.
                if (!usuarioDAO.insert(usuario)){
                    return "Erro ao cadastrar "+usuarioDAO.getError();
                }
            }

            dbSQLite.setTransactionSuccessful();
            return "OK";
        }catch (Exception e){
            return "Erro ao sincronizar dados "+ e.getMessage();
        }finally {
            dbSQLite.endTransaction();
        }
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      dbSQLite.close();
      pgBar.dismiss();
      if(s!=null) {
          if ("OK".equals(s)) {
              // When started from the device-release screen, success goes straight to
              // LoginActivity and finishes that screen; any other caller gets a success alert
              // whose OK button does nothing further.
              if (contexto instanceof LiberaDispositivoActivity) {
                  Intent intent = new Intent(contexto, LoginActivity.class);
                  ((Activity) contexto).startActivity(intent);
                  ((Activity) contexto).finish();
              } else {
                  Util.alertOk(contexto,"Dados importados com sucesso","Atenção", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {

                      }
                  });
              }
          }else
             Util.mensagem(contexto, s, "Atenção");
      }else
          Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        pgBar.incrementProgressBy(values[0]);
    }
}
