/*
 * Lists the local orders filtered by a date range and a status type, with a count and a total
 * below. The two date fields hold dd/MM/yyyy text, are set to the current month on opening and are
 * changed through a date picker. Any change of date or type calls carregarDados, which builds a
 * parameterised query and rebuilds the adapter over lista. The send button reads the marks on
 * lista, loads each marked order, exports the orders through Util and then reloads.
 */
package br.com.garvelor.relatorios;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.adapters.RelPedDataAdapter;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Orders by date: the orders between two dates, of one type (all, pending, sent, awaiting the
 * server's answer). Each row (RelPedDataAdapter) can be marked for sending, looked up on the
 * server, e-mailed or shared as a PDF, edited or moved to another customer; the send button sends
 * the marked orders.
 */
public class RelPedidoDataActivity extends AppCompatActivity {

    private EditText txtRelPedDtInicio, txtRelPedDtFim;
    private Spinner spinnerRelPedTipo;
    private ListView listRelPedidos;
    private TextView txvTotRelPedidos;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private PedidoDAO pedidoDAO;
    /**
     * Replaced on every carregarDados call. The send button reads its entries, so it must be the
     * list last given to the adapter.
     */
    private List<DadosUltimoPedido> lista = new ArrayList<>();
    /**
     * Both date fields use this pattern, and carregarDados slices their text by position, so they
     * must keep it.
     */
    private SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_pedido_data);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Pedidos Por Data");

        txtRelPedDtInicio = (EditText) findViewById(R.id.txtRelPedDtInicio);
        txtRelPedDtFim = (EditText) findViewById(R.id.txtRelPedDtFim);
        spinnerRelPedTipo = (Spinner) findViewById(R.id.spinnerRelPedTipo);
        listRelPedidos = (ListView) findViewById(R.id.listRelPedidos);
        txvTotRelPedidos = (TextView) findViewById(R.id.txvTotRelPedidos);
        Button btnEnviarPedidos = (Button) findViewById(R.id.btnEnviarPedidos);

        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        pedidoDAO = new PedidoDAO(this, dbSQLite);

        // From the first day of the current month to today.
        Calendar c = Calendar.getInstance();
        c.setTime(Util.getDataAtual());
        txtRelPedDtFim.setText(formato.format(c.getTime()));
        // Only the day is changed, so the start date stays in the same month and year as the end
        // date.
        c.set(Calendar.DAY_OF_MONTH, 1);
        txtRelPedDtInicio.setText(formato.format(c.getTime()));

        txtRelPedDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escolherData(txtRelPedDtInicio);
            }
        });
        txtRelPedDtFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escolherData(txtRelPedDtFim);
            }
        });

        // The Spinner also reports its first selection, so the list may load here as well as in
        // the call at the end of onCreate.
        spinnerRelPedTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                carregarDados();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnEnviarPedidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarPedidosMarcados();
            }
        });

        carregarDados();
    }

    /**
     * Opens the picker on the date already in the field, or on the current date when that text
     * does not parse, and writes the choice back in the field's format.
     */
    private void escolherData(final EditText campo) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(formato.parse(campo.getText().toString()));
        } catch (Exception e) {
            c.setTime(Util.getDataAtual());
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, hence month + 1. Day and month go through the
                // 00 pattern, which carregarDados relies on for its ten-character check.
                campo.setText(Util.formatFloat("00", day, false) + "/" + Util.formatFloat("00", month + 1, false) + "/" + year);
                carregarDados();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private String getTipoConsulta() {
        Object tipo = spinnerRelPedTipo.getSelectedItem();
        return tipo == null ? "TODOS" : tipo.toString();
    }

    /** Reloads the list; the adapter calls it after an order was found deleted on the server. */
    public void carregarDados() {
        String dtInicio = txtRelPedDtInicio.getText().toString();
        String dtFim = txtRelPedDtFim.getText().toString();
        String tipo = getTipoConsulta();

        StringBuilder sql = new StringBuilder();
        // data stays yyyy-MM-dd: the adapter shows it as dd/MM/yyyy.
        sql.append(" select _id as _id, data, coalesce(total_liquido,0) as total_liquido, status, ");
        // The customer name stored on the order wins; when it is null, the name is looked up in
        // clientes by the order's customer id.
        sql.append(" coalesce(nome_cliente, (select nome from clientes where clientes._id = pedido.cliente)) as cliente, ");
        sql.append(" cliente as id_cliente, coalesce(excluido,'N') as excluido ");
        sql.append(" from pedido where _id is not null ");
        List<String> parametros = new ArrayList<>();
        // The date filter applies only when both fields hold exactly ten characters; otherwise all
        // dates are listed. Each date is reordered by position from dd/MM/yyyy to yyyy-MM-dd:
        // characters 6 to 10 give the year, 3 to 5 the month and 0 to 2 the day. This matches the
        // stored text, so between compares correctly and includes both ends.
        if (dtInicio.length() == 10 && dtFim.length() == 10) {
            sql.append(" and data between ? and ? ");
            parametros.add(dtInicio.substring(6, 10) + "-" + dtInicio.substring(3, 5) + "-" + dtInicio.substring(0, 2));
            parametros.add(dtFim.substring(6, 10) + "-" + dtFim.substring(3, 5) + "-" + dtFim.substring(0, 2));
        }
        if ("PENDENTE".equals(tipo) || "ENVIADO".equals(tipo)) {
            sql.append(" and status = ? ");
            parametros.add(tipo);
        } else if ("AGUARDANDO RETORNO".equals(tipo)) {
            sql.append(" and status = ? ");
            parametros.add("AGUARDE_RETORNO");
        }
        sql.append(" order by data, _id");

        // Util receives the query text and its parameters and returns the rows as
        // DadosUltimoPedido. The adapter also gets the type and the database handle.
        lista = Util.getUltPedidosCliente(this, 0, sql.toString(), parametros.toArray(new String[0]));
        RelPedDataAdapter adapter = new RelPedDataAdapter(this, lista, tipo, dbSQLite);
        listRelPedidos.setAdapter(adapter);

        // The total sums getValorpedido over the rows just loaded, so it always follows the
        // current filter.
        double total = 0;
        for (DadosUltimoPedido pedido : lista) {
            total += pedido.getValorpedido();
        }
        txvTotRelPedidos.setText(lista.size() + " pedido(s)  " + Util.formatFloat("0.00", total, true));
    }

    /** Sends the orders marked in the list, as the log-in sync sends the pending ones. */
    private void enviarPedidosMarcados() {
        // Marks are checked before connectivity, so an empty selection gets its own message even
        // when offline. After the export the list is reloaded so that changed statuses show.
        List<PedidoBean> pedidos = new ArrayList<>();
        for (DadosUltimoPedido dados : lista) {
            if (dados.getEnviar()) {
                pedidos.add(pedidoDAO.getPedido(dados.getId_pedido()));
            }
        }
        if (pedidos.isEmpty()) {
            Toast.makeText(this, "Nenhum pedido marcado para envio", Toast.LENGTH_LONG).show();
            return;
        }
        if (!Util.VerificaConexao(this)) {
            Util.mensagem(this, "Sem conexão com a internet, tente novamente mais tarde", "Atenção");
            return;
        }
        Util.exportarPedido(this, pedidos, dbSQLite);
        carregarDados();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order editor may have changed the order's total, customer or status.
        if (requestCode == Util.REL_PEDIDOS_EDITAR) {
            carregarDados();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The adapter also holds this handle, so nothing may use it after the activity is
        // destroyed.
        dbSQLite.close();
        super.onDestroy();
    }
}
