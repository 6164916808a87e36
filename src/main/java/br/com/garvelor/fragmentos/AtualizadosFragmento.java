/*
 * Fragment that lists Clientes through CliCadastradosOrucAdapter, whether the data arrives before
 * or after its view exists.
 */
package br.com.garvelor.fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.garvelor.adapters.CliCadastradosOrucAdapter;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Shows the clients that a sync updated. PreencherCliAtualizados fills the list at once when the
 * view exists, or keeps the list for onCreateView.
 */
public class AtualizadosFragmento extends Fragment {

    /**
     * Null until onCreateView inflates the layout, and PreencherCliAtualizados tests it to tell
     * whether the view exists yet.
     */
    private ListView listViewAtualizados;
    private List<Clientes> clientes;
    /**
     * Kept so that onCreateView can build the adapter when the data arrived before the view did.
     */
    private Context contexto;

    /**
     * Empty public constructor, which the framework needs in order to recreate the fragment.
     */
    public AtualizadosFragmento(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_atualizados_oruc, container, false);

        this.listViewAtualizados = v.findViewById(R.id.listViewAtualizados);
        // An empty or null list leaves the ListView without an adapter here, whereas
        // PreencherCliAtualizados sets one for whatever list it receives.
        if(clientes != null && clientes.size() > 0){
            listViewAtualizados.setAdapter(new CliCadastradosOrucAdapter(this.contexto, this.clientes));
        }
        return v;
    }

    public void PreencherCliAtualizados(Context contexto, List<Clientes> clientes){
        this.contexto = contexto;
        this.clientes = clientes;

        if(listViewAtualizados != null){
            listViewAtualizados.setAdapter(new CliCadastradosOrucAdapter(contexto, clientes));
        }
    }
}
