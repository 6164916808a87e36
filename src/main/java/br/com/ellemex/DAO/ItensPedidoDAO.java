/*
 * Reads and writes order line items in the ITENS_PEDIDO table through a SQLiteDatabase that the
 * caller passes in; this class never opens or closes it. A line is identified by the pair _id and
 * nitem: _id holds the order id, which excluirItens matches against pedido._id, and nitem is the
 * item number within that order. criarTabela has to run before the other methods, because the
 * constructor does not create the table. Reads return ItensPedidoBean objects, ItensPedido objects
 * or sums over one order's lines.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ItensPedidoDAO {

    private android.content.Context contexto;
    private SQLiteDatabase dbSQLite;
    private ItensPedidoBean itensPedidoBean;

    public ItensPedidoDAO (Context context, SQLiteDatabase dbSQLite) {
        this.contexto = context;
        this.dbSQLite = dbSQLite;
    }

    /**
     * The three text fields are trimmed before the try block, so a null description, bar code or
     * note throws NullPointerException and nothing is written. The table has no key, so inserting
     * the same _id and nitem twice stores two rows.
     */
    public void insert (ItensPedidoBean item) {
        ContentValues values = new ContentValues();
        values.put("_ID", item.get_ID());
        values.put("NITEM", item.getNITEM());
        values.put("QTDE", item.getQTDE() );
        values.put("UNITARIO", item.getUNITARIO());
        values.put("TOTAL", item.getTOTAL());
        values.put("CODPROD", item.getCODPROD());
        values.put("DESCRICAO", item.getDESCRICAO().trim());
        values.put("CODBARRA", item.getCODBARRA().trim());
        values.put("OBSITEM", item.getOBSITEM().trim());
        values.put("PCOMISSAO", item.getPCOMISSAO());
        values.put("VCOMISSAO", item.getVCOMISSAO());
        values.put("VL_CREDITO", item.getVL_CREDITO());

        try {
            dbSQLite.insertOrThrow("ITENS_PEDIDO", null, values);
        } catch (SQLiteException ex) {
            // insert failures are ignored
        }
    }

    /**
     * Removes the lines of every order whose pedido row has status 'ENVIADO'; the pedido rows
     * themselves and the lines of other orders stay in place.
     */
    public void excluirItens() {
        StringBuffer sql = new StringBuffer();
        sql.append("Delete from itens_pedido where _id in (Select _id from pedido where status = 'ENVIADO')");

        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Rewrites every column except _id and nitem on the line matching the bean's _id and nitem,
     * and changes nothing if no line matches. Numbers go into the SQL text through String.valueOf,
     * while the three text columns use ? placeholders.
     */
    public void update (ItensPedidoBean item) {
        String qtde =           "QTDE = " + String.valueOf(item.getQTDE()) + ", ";
        String unitario =       "UNITARIO = " + String.valueOf(item.getUNITARIO()) + ", ";
        String total =          "TOTAL = " + String.valueOf(item.getTOTAL())  + ", ";
        String codprod =        "CODPROD = " + String.valueOf(item.getCODPROD()) + ", " ;
        String descricao =      "DESCRICAO = ?, ";
        String codbarra =       "CODBARRA = ?, ";
        String obsitem =        "OBSITEM = ?, ";
        String pcomissao =      "PCOMISSAO = " + String.valueOf(item.getPCOMISSAO()) + ", ";
        String vcomissao =      "VCOMISSAO = " + String.valueOf(item.getVCOMISSAO()) + ", ";
        String vlCredito =      "VL_CREDITO = " + String.valueOf(item.getVL_CREDITO()) + " ";
        String where =          "where _id = " +  String.valueOf(item.get_ID());
        String andNitem =       " and nitem = " + String.valueOf(item.getNITEM());

        // The bind array has to follow the placeholder order DESCRICAO, CODBARRA, OBSITEM, or each
        // text lands in the wrong column. The trims throw on a null text, as they do in insert.
        dbSQLite.execSQL("UPDATE ITENS_PEDIDO SET " + qtde + unitario + total + codprod + descricao + codbarra + obsitem + pcomissao + vcomissao + vlCredito + where + andNitem,
                new Object[]{item.getDESCRICAO().trim(), item.getCODBARRA().trim(), item.getOBSITEM().trim()});
    }

    /**
     * Touches only TOTAL, QTDE and UNITARIO of one line. Only total passes through Util.arredondar
     * with 2 as its digit argument; qtde and unitario are stored as received.
     */
    public void updateTotais(int idPedido, int nItem, double total, double qtde, double unitario) {
        String totalS = "TOTAL = " + String.valueOf(Util.arredondar(total, 2, 0)) + ", ";
        String qtdeS  = "QTDE = " + String.valueOf(qtde) + ", ";
        String unitarioS = "UNITARIO = " + String.valueOf(unitario) + " ";
        String where  = "where _id = " + String.valueOf(idPedido) + " ";
        String andItem = "and nitem = " + String.valueOf(nItem);

        dbSQLite.execSQL("UPDATE ITENS_PEDIDO SET " + totalS + qtdeS + unitarioS + where + andItem);
    }

    /**
     * The subquery is tied to the outer row through IDPEDIDO = ITENS_PEDIDO._id, so only grade
     * rows of the same order count. The list is empty when the order has no lines or when every
     * line has grade rows.
     */
    public List<String> GetItensSemGrade(int idPedido) {
        List<String> itens = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("Select DESCRICAO from ITENS_PEDIDO WHERE _id = ? ");
        sql.append("and nitem not in (Select NITEM from ITENS_GRADE_PEDIDO WHERE IDPEDIDO = ITENS_PEDIDO._id) ");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idPedido)});

        while (dados.moveToNext()) {
            itens.add(dados.getString(0));
        }
        dados.close();

        return itens;
    }

    /**
     * True when at least one line of the order carries the product code; only the first row is
     * checked.
     */
    public boolean isExisteProduto(int id_pedido, int cod_produto) {
        String where =      "from itens_pedido where _id = " + String.valueOf(id_pedido) + " and codprod = " + String.valueOf(cod_produto);
        Cursor dados = dbSQLite.rawQuery("select _id " + where, null);
        try {
            if (dados.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } finally {
            dados.close();
        }
    }

    public void delete (int id_pedido, int nitem) {
        dbSQLite.delete("itens_pedido", "_id = ? and nitem = ?", new String[]{String.valueOf(id_pedido), String.valueOf(nitem)});
    }

    /**
     * SUM over no rows yields NULL, which getInt reads as 0, so an order with no lines returns 0.
     * getInt also drops fractions: quantities 1.5 and 2 sum to 3.5 and come back as 3.
     */
    public int getQtdItens (int id_pedido) {
        String where =      "from itens_pedido where _id = " + String.valueOf(id_pedido);
        Cursor dados = dbSQLite.rawQuery("select sum(qtde) as qtdItens " + where, null);
        try {
            if (dados.moveToFirst()) {
                return dados.getInt(0);
            } else {
                return 0;
            }
        } finally {
            dados.close();
        }
    }

    /**
     * With no lines, the NULL sum is read as 0.0.
     */
    public double getTotalBruto (int id_pedido) {
        String where =      "from itens_pedido where _id = " + String.valueOf(id_pedido);
        Cursor dados = dbSQLite.rawQuery("select sum(total) as total " + where, null);
        try {
            if (dados.moveToFirst()) {
                return dados.getDouble(0);
            } else {
                return 0;
            }
        } finally {
            dados.close();
        }
    }

    /**
     * Lists the lines from the highest item number to the lowest. VL_CREDITO is not selected, so
     * it is never set. vcomissao is read with getInt, so a stored 12.75 comes back as 12.
     */
    public List<ItensPedido> buscarItensPedido (int id_pedido) {
        String where =  "from itens_pedido where _id = " + String.valueOf(id_pedido) + " order by nitem desc";
        String sql =    "select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem, pcomissao, vcomissao ";
        List<ItensPedido> lista = new ArrayList<>();
        Cursor dados = dbSQLite.rawQuery(sql + where, null);

        while (dados.moveToNext()) {
            ItensPedido item = new ItensPedido();
            item.setId(dados.getInt(0));
            item.setNitem(dados.getInt(1));
            item.setQtde(dados.getDouble(2));
            item.setUnitario(dados.getDouble(3));
            item.setTotal(dados.getDouble(4));
            item.setCodprod(dados.getInt(5));
            item.setDescricao(dados.getString(6));
            item.setCodbarra(dados.getString(7));
            item.setObsItem(dados.getString(8));
            item.setPcomissao(dados.getFloat(9));
            item.setVcomissao(dados.getInt(10));
            lista.add(item);
        }
        dados.close();
        return lista;
    }

    /**
     * Runs the same query and ordering as buscarItensPedido but maps to ItensPedidoBean, reading
     * pcomissao as a double instead of a float.
     */
    public List<ItensPedidoBean> getItensPedido (int id_pedido) {
        String where =      "from itens_pedido where _id = " + String.valueOf(id_pedido) + " order by nitem desc";
        String sql =        "select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem, pcomissao, vcomissao ";
        List<ItensPedidoBean> lista = new ArrayList<ItensPedidoBean>();
        Cursor dados = dbSQLite.rawQuery(sql + where, null);

        while (dados.moveToNext()) {
            ItensPedidoBean item = new ItensPedidoBean();
            item.set_ID(dados.getInt(0));
            item.setNITEM(dados.getInt(1));
            item.setQTDE(dados.getDouble(2));
            item.setUNITARIO(dados.getDouble(3));
            item.setTOTAL(dados.getDouble(4));
            item.setCODPROD(dados.getInt(5));
            item.setDESCRICAO(dados.getString(6));
            item.setCODBARRA(dados.getString(7));
            item.setOBSITEM(dados.getString(8));
            item.setPCOMISSAO(dados.getDouble(9));
            item.setVCOMISSAO(dados.getInt(10));
            lista.add(item);
        }
        dados.close();
        return lista;
    }

    /**
     * Always returns a bean. If no line matches, the bean keeps its default field values instead
     * of being null. If rows share the key, each one overwrites the bean and the last row read
     * wins.
     */
    public ItensPedidoBean getByPrimaryKey (int id_pedido, int nitem) {
        String where =  "from itens_pedido where _id = " + String.valueOf(id_pedido) + " and nitem = " + String.valueOf(nitem);
        String sql =    "select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem, pcomissao, vcomissao ";
        ItensPedidoBean item = new ItensPedidoBean();
        Cursor dados = dbSQLite.rawQuery(sql + where, null);

        while (dados.moveToNext()) {
            item.set_ID(dados.getInt(0));
            item.setNITEM(dados.getInt(1));
            item.setQTDE(dados.getDouble(2));
            item.setUNITARIO(dados.getDouble(3));
            item.setTOTAL(dados.getDouble(4));
            item.setCODPROD(dados.getInt(5));
            item.setDESCRICAO(dados.getString(6));
            item.setCODBARRA(dados.getString(7));
            item.setOBSITEM(dados.getString(8));
            item.setPCOMISSAO(dados.getDouble(9));
            item.setVCOMISSAO(dados.getInt(10));
        }
        dados.close();
        return  item;
    }

    /**
     * The table has no primary key or unique constraint, so nothing enforces one row per (_id,
     * nitem). IF NOT EXISTS leaves an existing table as it is, even one without some of these
     * columns.
     */
    public void criarTabela() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ITENS_PEDIDO ([_ID] INTEGER, [NITEM] INTEGER, [QTDE] NUMERIC(15,2), ");
        sql.append("[UNITARIO] NUMERIC(15,2), [TOTAL] NUMERIC(15,2), [CODPROD] INTEGER, [DESCRICAO] VARCHAR(100),");
        sql.append("[CODBARRA] VARCHAR(20), [OBSITEM] VARCHAR(300), [PCOMISSAO] NUMERIC(7,2), [VCOMISSAO] NUMERIC(15,2), ");
        sql.append("[VL_CREDITO] NUMERIC(9,2) ");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }

    /**
     * criarTabela must run again before any other method can be used.
     */
    public void excluirTabela() {
        dbSQLite.execSQL("DROP TABLE IF EXISTS ITENS_PEDIDO");
    }

    /**
     * Unlike insert and update, this stores the note untrimmed, and a null obsItem becomes NULL.
     */
    public void updateObsItem(int idPedido, int nItem, String obsItem) {
        ContentValues valores = new ContentValues();
        valores.put("OBSITEM", obsItem);
        dbSQLite.update("ITENS_PEDIDO", valores, "_id = ? and nitem = ?", new String[]{String.valueOf(idPedido), String.valueOf(nItem)});
    }

}
