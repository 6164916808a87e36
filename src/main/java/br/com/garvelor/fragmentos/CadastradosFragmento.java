/*
 * Shows a list of Clientes in a ListView: the host passes the list and a Context through setters,
 * and onCreateView binds them with CliCadastradosOrucAdapter once the view exists. The setters
 * must run before the view is created for the list to appear there, or PreencherCliCadastrados has
 * to be called afterwards.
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

public class CadastradosFragmento extends Fragment {

    private LayoutInflater inflater;
    private ListView listViewCadastrados;
    private List<Clientes> clientes;
    private Context contexto;

    public CadastradosFragmento(){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_cadastrados_oruc, container, false);

        this.listViewCadastrados = v.findViewById(R.id.listViewCadastrados);
        // No list, or an empty one, skips binding and leaves the ListView without an adapter.
        if(clientes != null && clientes.size() > 0){
            PreencherCliCadastrados();
        }
        return v;
    }

    public void setClientes(List<Clientes> clientes) {
        this.clientes = clientes;
    }

    public void setContexto(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Needs a non-null clientes list and an inflated listViewCadastrados, so it only works after
     * setClientes and onCreateView.
     */
    public void PreencherCliCadastrados(){
        if(this.clientes.size()>0){

            CliCadastradosOrucAdapter cliCadastradosOrucAdapter = new CliCadastradosOrucAdapter(this.contexto, this.clientes);
            listViewCadastrados.setAdapter(cliCadastradosOrucAdapter);

        }

    }
}
