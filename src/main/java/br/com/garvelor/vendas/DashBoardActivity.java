/*
 * Builds a sales dashboard with three parts: a line chart comparing recent monthly sales with one
 * fixed monthly target, a list of inactive customers, and a monthly sales summary list. A single
 * writable database is opened in onCreate and kept in a field for the life of the screen, because
 * the inactive-customer cursor adapter keeps reading from it. The cursor and the database are
 * closed in onDestroy. The chart is built right after the database opens, since
 * criarGraficoMetaVendas reads through dbSQLite.
 */
package br.com.garvelor.vendas;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.garvelor.adapters.CliInativosAdapterCursor;
import br.com.garvelor.adapters.ResumoVendasMensalAdapter;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.ResumoVendasMensalBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.List;

public class DashBoardActivity extends AppCompatActivity {
	
	private View viewLegenda1;
	private View viewLegenda2;
	private TextView txvLegenda1;
	private TextView txvLegenda2;
	private ProgressDialog pgBar;

	private ListView listClientesInativos;
	private ListView listVendasMes;
	
	private Conexao conexaoDb;
	private SQLiteDatabase dbSQLite;
	/**
	 * Held so onDestroy can close the cursor that backs the inactive-customer adapter.
	 */
	private Cursor cursorCliInativos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dash_board);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setHomeButtonEnabled(true);
    	getSupportActionBar().setTitle("DashBoard");
 		
		viewLegenda1 = (View) findViewById(R.id.viewLegenda1);
		viewLegenda2 = (View) findViewById(R.id.viewLegenda2);
		txvLegenda1 = (TextView) findViewById(R.id.txvLegenda1);
		txvLegenda2 = (TextView) findViewById(R.id.txvLegenda2);
		          
		conexaoDb = new Conexao(DashBoardActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());		
		dbSQLite = conexaoDb.getWritableDatabase();	
		
		// Must come after dbSQLite is assigned above, because the chart's DAOs are built on it.
		criarGraficoMetaVendas();
		
		listClientesInativos = (ListView) findViewById(R.id.listClientesInativos);
		listVendasMes = (ListView) findViewById(R.id.listVendasMes);
		
		ClientesComprasInativoDAO clientesComprasInativoDAO = new ClientesComprasInativoDAO(this, dbSQLite); 
		
		Cursor cursor = clientesComprasInativoDAO.GetCursorCliInativos();
		cursorCliInativos = cursor;
			
		CliInativosAdapterCursor adapter = new CliInativosAdapterCursor(this, cursor, true);
		
		listClientesInativos.setAdapter(adapter);
		
		MetasVendasDAO metasVendasDAO = new MetasVendasDAO(this, dbSQLite);
		
		List<ResumoVendasMensalBean> resumoVendasMensal = metasVendasDAO.getResumoMensal();
		
		ResumoVendasMensalAdapter resumoAdapter = new ResumoVendasMensalAdapter(this, resumoVendasMensal);
		
		listVendasMes.setAdapter(resumoAdapter);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursorCliInativos != null) {
			cursorCliInativos.close();
		}
		// The cursor is closed first, while its database is still open.
		dbSQLite.close();
	}
	
	/**
	 * Plots one point per month from getMetas, with x as the list index and the month name as its
	 * label, plus a flat target line at the same x positions.
	 */
	private void criarGraficoMetaVendas() {
		
		GraphView graph = (GraphView) findViewById(R.id.meta_vendas);
		LegendRenderer legendRenderer = new LegendRenderer(graph);
		
		MetasVendasDAO metasVendasDAO = new MetasVendasDAO(this,dbSQLite); 
		ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(this,dbSQLite);

		List<MetasVendasBean> metas =  metasVendasDAO.getMetas();

		// A line needs at least two points. With zero or one month the method returns early,
		// leaving the chart empty and the legend views uncoloured.
		if (metas.size() <= 1){
			return;
		}

		// A single configured value, so every point of the target series has the same y.
		double metaVendaMensal =  configGeralDAO.getGeralBean().getMetaVendas();


		DataPoint[] dadosVenda = new DataPoint[metas.size()];
		DataPoint[] dadosMetasMensais = new DataPoint[metas.size()];
		String[] labelsVenda = new String[metas.size()];
				
		// For example, three months give sales points at x = 0, 1 and 2, and labelsVenda[0..2]
		// name them in the same order.
		int i = 0;
		for (MetasVendasBean meta: metas) {
			dadosVenda[i] = new DataPoint(i, meta.getValor());
			dadosMetasMensais[i] = new DataPoint(i, metaVendaMensal);
			labelsVenda[i] =  meta.getNomeMes();
			i++;
		}
		
		LineGraphSeries<DataPoint> vendas = new LineGraphSeries<>(dadosVenda);
	
		vendas.setTitle("Vendas Últimos 5 meses");   
		//Cor azul claro
		vendas.setColor(Color.rgb(100,149,237));
		// These layout views act as the visible legend, because the graph's own legend is hidden
		// below.
		viewLegenda1.setBackgroundColor(Color.BLUE);
		viewLegenda2.setBackgroundColor(Color.GREEN);
		graph.addSeries(vendas);

        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph);  
        staticLabelsFormatter.setHorizontalLabels(labelsVenda);
        graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);  

		LineGraphSeries<DataPoint> metasMensais = new LineGraphSeries<>(dadosMetasMensais);
		metasMensais.setTitle("Meta de Vendas");
		metasMensais.setColor(Color.GREEN);


		//Legenda do grafico desabilitada
		graph.getLegendRenderer().setVisible(false);
		// These settings matter only if the legend is made visible again.
		graph.getLegendRenderer().setFixedPosition(0, 0);
		graph.getLegendRenderer().setBackgroundColor(Color.WHITE);
		graph.getLegendRenderer().setTextColor(Color.BLUE);
		graph.getLegendRenderer().setTextSize(18);
	    
		graph.addSeries(metasMensais);
		// This formatter replaces the one set above; both carry the same month labels.
		StaticLabelsFormatter staticLabelsFormatterMetasMensais = new StaticLabelsFormatter(graph);
		staticLabelsFormatterMetasMensais.setHorizontalLabels(labelsVenda);
		graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatterMetasMensais);

	}

	/**
	 * Maps an axis value to a month name by truncating it to an int. For example, 2.7 gives index
	 * 2, "Março". Values outside 0 to 4 are past the array bounds.
	 */
	public class MyXAxisValueFormatter implements IAxisValueFormatter {

	    private String[] mValues =  new String[] {"Janeiro", "Fevereiro", "Março", "Abril","Maio"};

	    @Override
	    public String getFormattedValue(float v, AxisBase axisBase) {
	    	
	    	Log.d("Teste", mValues[(int) v]);
	        return mValues[(int) v];
	    }
	}
	
	/**
	 * Prefixes the raw float, so 1500 is shown as "R$ 1500.0".
	 */
	public class MyYAxisValueFormatter implements IAxisValueFormatter {

	    @Override
	    public String getFormattedValue(float v, AxisBase axisBase) {
	    	
	        return "R$ " + v;
	    }
	}
		
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }	
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Only the up arrow is handled; it closes the dashboard.
    	if (item.getItemId()== android.R.id.home)
    		this.finish();
    	return super.onOptionsItemSelected(item);
    }	
}
