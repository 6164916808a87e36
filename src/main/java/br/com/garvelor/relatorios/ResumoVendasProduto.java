/*
 * Shows a per-product sales summary. It builds an aggregate SQL query over orders and their items,
 * filtered by a date range and an optional send status. Util loads the rows, which are bound to a
 * ResumoProdAdapter, and their credit and total are summed into two fields. Both checkboxes and
 * both date fields lead to carregarDados, which reads the current widget state each time and
 * rebuilds the list and totals. The two date pickers share the year, month and day fields, so the
 * last picked date seeds any picker dialog created after it.
 */
package br.com.garvelor.relatorios;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.adapters.ResumoProdAdapter;
import br.com.garvelor.objetos.RelVendasProdutoClass;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ResumoVendasProduto extends AppCompatActivity {

    private CheckBox checkRelResProdPedidoEnviado, checkRelResProdPedidoNaoEnviado;
    private EditText txtRelResProdDtInicio, txtRelResProdDtFim, txtCredRelResProdPedidos, txtTotRelResProdPedidos;
    private ListView listRelResProdData;
    /**
     * Rows from the last query; replaced on every carregarDados call and also the source of the
     * two totals.
     */
    private List<RelVendasProdutoClass> lista;

    /**
     * Ids passed to showDialog and matched in onCreateDialog to choose which listener the picker
     * reports to.
     */
    private static final int DIALOGO_DATA_INICIO = 0 ;
    private static final int DIALOGO_DATA_FIM = 1 ;
    /**
     * Picker seed shared by both dialogs: set to today in onCreate, then overwritten by whichever
     * listener fires last; month is zero-based, as Calendar and DatePicker use it.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private String strData1 = "", strData2= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumo_vendas_produto);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Resumo de Vendas Por Produto");

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        checkRelResProdPedidoEnviado = (CheckBox)findViewById(R.id.checkRelResProdPedidoEnviado);
        checkRelResProdPedidoNaoEnviado = (CheckBox)findViewById(R.id.checkRelResProdPedidoNaoEnviado);
        txtRelResProdDtFim = (EditText)findViewById(R.id.txtRelResProdDtFim);
        txtRelResProdDtInicio = (EditText)findViewById(R.id.txtRelResProdDtInicio);
        listRelResProdData = (ListView)findViewById(R.id.listRelResProdData);
        txtCredRelResProdPedidos = (EditText)findViewById(R.id.txtCredRelResProdPedidos);
        txtTotRelResProdPedidos = (EditText)findViewById(R.id.txtTotRelResProdPedidos);
        // Both fields start with the same day, so the first load covers a single day;
        // carregarDados later slices this exact dd/MM/yyyy layout by character position.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

        txtRelResProdDtFim.setText(formato.format(Util.getDataAtual().getTime()));
        txtRelResProdDtInicio.setText(formato.format(Util.getDataAtual().getTime()));

        checkRelResProdPedidoEnviado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking one status box clears the other, so at most one status filter is
                // active; unchecking leaves both clear, and the query then ignores status.
                if(checkRelResProdPedidoEnviado.isChecked())
                    checkRelResProdPedidoNaoEnviado.setChecked(false);
                carregarDados();
            }
        });

        checkRelResProdPedidoNaoEnviado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkRelResProdPedidoNaoEnviado.isChecked())
                    checkRelResProdPedidoEnviado.setChecked(false);
                carregarDados();
            }
        });


        txtRelResProdDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // showDialog does not block, so this reload uses the date text as it stands; the
                // date picked later triggers its own reload from the listener.
                showDialog(DIALOGO_DATA_INICIO);
                carregarDados();
            }
        });

        txtRelResProdDtFim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog(DIALOGO_DATA_FIM);
                carregarDados();
            }
        });

        // First load, built from the widget state set up above.
        carregarDados();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by showDialog only the first time each id is shown; the Activity keeps and reuses
        // that dialog, so its starting date is whatever year, month and day held at that moment.
        switch (id) {
            case DIALOGO_DATA_INICIO:
                return new DatePickerDialog(this, selectDtInicio, year, month, day);
            case DIALOGO_DATA_FIM:
                return new DatePickerDialog(this, selectDtFim, year, month, day);
            default:
                return null;
        }
    }

    private DatePickerDialog.OnDateSetListener selectDtInicio = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Storing the pick in the shared fields also changes the starting date of the end
            // dialog if that dialog has not been created yet.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // Day and month are zero-padded so the text keeps the dd/MM/yyyy positions that
            // carregarDados slices; for example, month index 2 is written as 03.
            txtRelResProdDtInicio.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(Util.formatFloat("00", day, false)).append("/")
                    .append(Util.formatFloat("00", month+1, false)).append("/")
                    .append(year));
            carregarDados();
        }
    };

    private DatePickerDialog.OnDateSetListener selectDtFim = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Same shared-field update as the start listener, so this pick can seed the start
            // dialog if it is created later.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            txtRelResProdDtFim.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(Util.formatFloat("00", day, false)).append("/")
                    .append(Util.formatFloat("00", month+1, false)).append("/")
                    .append(year));
            carregarDados();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the up button is the only action-bar item
        // handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from setDisplayHomeAsUpEnabled; tapping it closes this screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void carregarDados(){
        // Sums quantity, total and credit per product over items joined to their order by _id,
        // leaving out orders with excluido = 'S'; a null excluido counts as not excluded through
        // Coalesce.
        StringBuilder sql = new StringBuilder();
        sql.append("select i.codprod, i.descricao, sum(qtde) as qtde, sum(total) as total, sum(vl_credito) as vl_credito " );
        sql.append("from pedido p, itens_pedido i where i._id = p._id ");
        sql.append(" and Coalesce(excluido,'N') <> 'S' ");

        // The date filter is added only when both fields are filled. Each dd/MM/yyyy text is cut
        // by position and reordered as yyyy-MM-dd, so day 05 and month 03 come out as year-03-05,
        // and the inclusive between compares the bounds as text in calendar order.
        if (!txtRelResProdDtInicio.getText().toString().trim().equals("") && !txtRelResProdDtFim.getText().toString().trim().equals("") ) {
            strData1 = (txtRelResProdDtInicio.getText().toString().subSequence(6, 10)+ "-"+ txtRelResProdDtInicio.getText().toString().subSequence(3, 5)+ "-"+ txtRelResProdDtInicio.getText().toString().subSequence(0, 2));
            strData2 = (txtRelResProdDtFim.getText().toString().subSequence(6, 10)+ "-"+ txtRelResProdDtFim.getText().toString().subSequence(3, 5)+ "-"+ txtRelResProdDtFim.getText().toString().subSequence(0, 2) );
            sql.append("and p.data between '"+ strData1+"' and '"+ strData2+"' ");
        }

        // The Enviado box maps to status ENVIADO and the Não Enviado box to PENDENTE; if both were
        // checked the else would let the first win, though the listeners keep at most one checked.
        if (checkRelResProdPedidoEnviado.isChecked()) {
            sql.append(" and p.status = 'ENVIADO' ");
        } else if (checkRelResProdPedidoNaoEnviado.isChecked()) {
            sql.append(" and p.status = 'PENDENTE' ");
        }

        // Products with the largest summed quantity come first.
        sql.append(" group by i.codprod, i.descricao order by qtde desc");

        // Each call replaces lista and sets a new adapter, so the list always shows the latest
        // query.
        lista = Util.getResumoProdutos(this, sql.toString(), null);
        ResumoProdAdapter resumoAdapter = new ResumoProdAdapter(this,lista);
        listRelResProdData.setAdapter(resumoAdapter);

        // Totals are summed in float over every returned row; an empty result shows zero in both
        // fields.
        float totCredito = 0.00f;
        float total = 0.00f;
        for (int i = 0; i < lista.size(); i++){
            totCredito += lista.get(i).getVl_credito();
            total += lista.get(i).getTotal();
        }

        txtCredRelResProdPedidos.setText(Util.formatFloat("0.00", totCredito, false));
        txtTotRelResProdPedidos.setText(Util.formatFloat("0.00", total, true));
    }

}
