package br.com.garvelor.vendas;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.garvelor.adapters.AbasAdapter;
import br.com.garvelor.fragments.CliInativosFragment;
import br.com.garvelor.fragments.GraficoDashBoardFragment;
import br.com.garvelor.fragments.ResVendasDashBoardFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Dashboard in tabs: the stored totals with the monthly sales chart, the inactive clients and the
 * monthly sales summary.
 */
public class NewDashBoard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dash_board);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("DashBoard");

        AbasAdapter adapter = new AbasAdapter(getSupportFragmentManager());
        adapter.Adicionar(new GraficoDashBoardFragment(), "Resumo");
        adapter.Adicionar(new CliInativosFragment(), "Clientes Inativos");
        adapter.Adicionar(new ResVendasDashBoardFragment(), "Vendas Mensais");

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
