/*
 * Shows a version-control list. onCreate opens the app database and gives an expandable-list
 * adapter both that database and the ControleVersaoBanco list passed in the launching intent's
 * "lista" extra. onDestroy closes the database.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.adapters.ControleVersaoAdapter;
import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.List;

public class ControleVersaoActivity extends AppCompatActivity {

    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private ExpandableListView listControleVersao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_versao);
        setTitle(getString(R.string.string_versao));

        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        // The cast expects the extra to hold a serializable list of ControleVersaoBanco; a missing
        // extra yields null.
        List<ControleVersaoBanco> lista = (List<ControleVersaoBanco>) getIntent().getSerializableExtra("lista");
        listControleVersao = (ExpandableListView) findViewById(R.id.listControleVersao);
        ControleVersaoAdapter adapter = new ControleVersaoAdapter(this, lista, dbSQLite);
        listControleVersao.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        dbSQLite.close();

        super.onDestroy();
    }
}
