/*
 * Shows one order as two tabs, "Pedido" and "Itens", and each tab runs its own embedded activity
 * through the ActivityGroup's local activity manager. Both tabs receive the order id from the
 * ID_PEDIDO extra, which defaults to 0; the info tab also gets NOME_CLIENTE.
 */
package br.com.garvelor.vendas;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

public class DetalhePedidoActivity extends ActivityGroup {
	
	private TabHost tab;            
    private Intent iPedido,iItemPedido;    
    private int idpedido;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhe_pedido);
		
		tab = (TabHost)findViewById(R.id.tabdetalhepedido);
		// TabHost needs setup with the local activity manager before any tab whose content is an
		// Intent can be added, so this must precede the addTab calls.
		tab.setup(getLocalActivityManager());        	
				
		Resources res = getResources();
		
		Intent intent = getIntent();
        idpedido = intent.getIntExtra("ID_PEDIDO", 0);
        
        String nome_cliente = intent.getStringExtra("NOME_CLIENTE");
        
        iPedido = new Intent().setClass(this, InfoPedidoActivity.class).putExtra("ID_PEDIDO", idpedido).putExtra("NOME_CLIENTE", nome_cliente);
        
        TabHost.TabSpec spec;
        
        //0 Informacoes do Pedido
        spec = tab.newTabSpec("0").setIndicator("Pedido", res.getDrawable(R.drawable.pedido)).setContent(iPedido);
        tab.addTab(spec);
        
        iItemPedido = new Intent().setClass(this, Info_Pedido_ItemActivity.class).putExtra("ID_PEDIDO", idpedido);
        //1 Itens do Pedido
        spec = tab.newTabSpec("1").setIndicator("Itens", res.getDrawable(R.drawable.produto)).setContent(iItemPedido);
        tab.addTab(spec);
        tab.setCurrentTab(0);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
                
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detalhe_pedido, menu);
        
        return true;
    }	
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	    	
    	// Only the exit item from the detalhe_pedido menu is handled; it closes the whole tab
    	// host.
    	if (item.getItemId() == R.id.menu_detalhe_pedido_sair)    		
    		this.finish();		
    	return super.onOptionsItemSelected(item);
    }
}
