/*
 * Feeds an expandable list from ControleVersaoBanco groups, each holding its list of
 * ControleVersaoItem children. Group and child views are inflated anew on every call. The adapter
 * also writes to the database: expanding a group sets its seen flag both in the in-memory bean and
 * in the ControleVersao table, through the SQLiteDatabase given to the constructor.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.bean.ControleVersaoItem;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * What's new per version: each version (number and title) opens into its changes, each with its
 * video link. Opening a version marks it as seen (visto = "S") in ControleVersao.
 */
public class ControleVersaoAdapter extends BaseExpandableListAdapter {

    private Context contexto;
    private List<ControleVersaoBanco> versoes;
    /**
     * Used only in onGroupExpanded; it must stay open for as long as the list can be expanded.
     */
    private SQLiteDatabase dbSQLite;

    public ControleVersaoAdapter(Context contexto, List<ControleVersaoBanco> versoes, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.versoes = versoes;
        this.dbSQLite = dbSQLite;
    }

    @Override
    public int getGroupCount() {
        return versoes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the version's item list, so getItems must not return
        // null.
        return versoes.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return versoes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return versoes.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group and repeat across groups, which matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because group and child ids are just positions.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ControleVersaoBanco versao = versoes.get(groupPosition);

        // convertView is ignored, so each group row is inflated new.
        View v = LayoutInflater.from(contexto).inflate(R.layout.model_controle_versao, parent, false);
        TextView txvVersao = (TextView) v.findViewById(R.id.txvVersao);
        TextView txvTituloVersao = (TextView) v.findViewById(R.id.txvTituloVersao);

        txvVersao.setText("Versão " + versao.getVersao());
        txvTituloVersao.setText(versao.getTitulo());
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ControleVersaoItem item = versoes.get(groupPosition).getItems().get(childPosition);

        View v = LayoutInflater.from(contexto).inflate(R.layout.model_controle_versao_item, parent, false);
        TextView txvAlteracao = (TextView) v.findViewById(R.id.txvAlteracao);
        TextView txvLinkVideo = (TextView) v.findViewById(R.id.txvLinkVideo);

        txvAlteracao.setText(item.getAlteracao());
        // The link is set as plain text; nothing here makes it clickable.
        txvLinkVideo.setText(item.getLinkVideo());
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive selection and click events.
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // The base implementation runs first, then the version is marked as seen.
        super.onGroupExpanded(groupPosition);
        ControleVersaoBanco versao = versoes.get(groupPosition);
        versao.setVisto("S");
        // The id is bound as a parameter. The update runs on every expansion, even for a version
        // already seen, which only rewrites the same value, and it runs on the thread that
        // expanded the group.
        dbSQLite.execSQL("UPDATE ControleVersao SET visto = 'S' WHERE _id = ?", new Object[]{versao.getId()});
    }
}
