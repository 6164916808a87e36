/*
 * Stores the color-and-size rows of order items in the ITENS_GRADE_PEDIDO SQLite table and reads
 * them back as ItemGradePedido objects. The constructor creates the table before any other call.
 * Every query runs on the one SQLiteDatabase passed in, which is also shared with the TamanhoDAO
 * field and with the CorDAO built inside each list read. Writes store only the color and size ids,
 * and list reads turn those ids back into objects through CorDAO.getById and TamanhoDAO.getById.
 * Other methods return sums, the highest item number or existence checks.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.objetos.TotalItemGrade;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ItemGradePedidoDAO {

    private SQLiteDatabase db;
    private Context contexto;
    private final String TABLENAME = "ITENS_GRADE_PEDIDO";
    /**
     * Built once in the constructor on the same database and reused for every size lookup, while
     * colors use a fresh CorDAO in each list read.
     */
    private TamanhoDAO tamanhoDAO;

    public ItemGradePedidoDAO(Context context, SQLiteDatabase dbSQLite) {
        this.db = dbSQLite;
        this.contexto = context;
        tamanhoDAO = new TamanhoDAO(contexto, db);
        // Creating the table here lets every later method assume ITENS_GRADE_PEDIDO exists, as
        // long as excluirTabela has not dropped it since.
        criaTabela();
    }

    /**
     * Removes every color and size row of one item number in one order. Unlike deleteByPedido, it
     * always filters by item, even when nitem is zero or negative, and it returns nothing.
     */
    public void DeleteByNItem(int idPedido, int nitem) {
        db.delete(TABLENAME, "IDPEDIDO = ? and NITEM = ?",
                new String[]{String.valueOf(idPedido), String.valueOf(nitem)});
    }

    /**
     * Cor and tamanho must be set on the item, since only their ids are stored.
     */
    public boolean insert(ItemGradePedido item) {
        ContentValues valores = new ContentValues();
        valores.put("IDPEDIDO", item.getIdPedido());
        valores.put("NITEM", item.getnItem());
        valores.put("PRODUTO", item.getProduto());
        valores.put("COR", item.getCor().getId());
        valores.put("TAMANHO", item.getTamanho().getId());
        valores.put("QTDE", item.getQtde());
        valores.put("VALOR_UNITARIO", item.getValorUnitario());
        valores.put("VALOR_TOTAL", item.getValorTotal());
        // insertOrThrow throws SQLException on a constraint failure, such as a second row with the
        // same IDPEDIDO, NITEM, COR and TAMANHO, instead of returning -1. On success the new rowid
        // is positive, so this returns true.
        return db.insertOrThrow(TABLENAME, null, valores) > 0;
    }

    /**
     * Sums VALOR_TOTAL over every item, color and size of one product in an order; for example,
     * rows of 30.0 and 45.5 give 75.5.
     */
    public double getByTotalItemGrade(int idPedido, int codProduto) {
        String filtro = " where IDPEDIDO = " + String.valueOf(idPedido) +
                " AND PRODUTO = " + String.valueOf(codProduto);
        Cursor dados = db.rawQuery("Select sum(VALOR_TOTAL) from " + TABLENAME +
                " " + filtro, null);
        // An aggregate query yields one row even when nothing matches, so the 0 fallback applies
        // only to a cursor with no rows at all.
        double total = dados.moveToFirst() ? dados.getDouble(0) : 0;
        dados.close();
        return total;
    }

    /**
     * Returns the largest NITEM stored for the order; for example, items 1, 2 and 5 give 5. Only
     * rows of this table count, so an item with no color and size rows is not seen.
     */
    public int getMaxNitem(int idPedido) {
        String filtro = " where IDPEDIDO = " + String.valueOf(idPedido);
        Cursor dados = db.rawQuery("Select Max(nitem) from " + TABLENAME +
                " " + filtro, null);
        int maxNitem = dados.moveToFirst() ? dados.getInt(0) : 0;
        dados.close();
        return maxNitem;
    }

    /**
     * Sums VALOR_TOTAL over every row of the order, across all products.
     */
    public double getByTotalPedidoGrade(int idPedido) {
        String filtro = " where IDPEDIDO = " + String.valueOf(idPedido);
        Cursor dados = db.rawQuery("Select sum(VALOR_TOTAL) from " + TABLENAME +
                " " + filtro, null);
        double total = dados.moveToFirst() ? dados.getDouble(0) : 0;
        dados.close();
        return total;
    }

    /**
     * True when the order holds at least one row for the product, for any item, color or size.
     */
    public boolean getByPedidoProduto(int idPedido, int codProduto) {
        String filtro = " where IDPEDIDO = " + String.valueOf(idPedido) +
                " AND PRODUTO = " + String.valueOf(codProduto);
        Cursor dados = db.rawQuery("Select IDPEDIDO from " + TABLENAME +
                " " + filtro, null);
        boolean existe = dados.moveToFirst();
        dados.close();
        return existe;
    }

    /**
     * True when a row matches all five values. The table key is IDPEDIDO, NITEM, COR and TAMANHO,
     * so at most one row can match.
     */
    public boolean getByChave(int idPedido, int codProduto, int codCor, int codTamanho,
                              int nItem) {
        String filtro = " where IDPEDIDO = " + String.valueOf(idPedido) +
                " AND PRODUTO = " + String.valueOf(codProduto) +
                " AND COR = " + String.valueOf(codCor) +
                " AND TAMANHO = " + String.valueOf(codTamanho) +
                " and nitem = " + String.valueOf(nItem);
        Cursor dados = db.rawQuery("Select IDPEDIDO from " + TABLENAME +
                " " + filtro, null);
        boolean existe = dados.moveToFirst();
        dados.close();
        return existe;
    }

    /**
     * True when the item has this color in any size.
     */
    public boolean getByCor(int idPedido, int codProduto, int codCor, int nItem) {
        String pedido = " WHERE IDPEDIDO = " + String.valueOf(idPedido);
        String produto = " AND PRODUTO = " + String.valueOf(codProduto);
        String cor = " AND COR = " + String.valueOf(codCor);
        String nitem = " AND nitem = " + String.valueOf(nItem);

        Cursor dados = db.rawQuery("Select IDPEDIDO from " + TABLENAME +
                " " + pedido + produto + cor + nitem, null);
        boolean existe = dados.moveToFirst();
        dados.close();
        return existe;
    }

    /**
     * True when the item has this size in any color.
     */
    public boolean getByTamanho(int idPedido, int codProduto, int codTamanho, int nItem) {
        String pedido = " WHERE IDPEDIDO = " + String.valueOf(idPedido);
        String produto = " AND PRODUTO = " + String.valueOf(codProduto);
        String tamanho = " AND TAMANHO = " + String.valueOf(codTamanho);
        String nitem = " AND nitem = " + String.valueOf(nItem);
        Cursor dados = db.rawQuery("Select IDPEDIDO from " + TABLENAME +
                " " + pedido + produto + tamanho + nitem, null);
        boolean existe = dados.moveToFirst();
        dados.close();
        return existe;
    }

    /**
     * Changes only the quantity and the two prices. The five key values locate the row and are
     * never rewritten, so moving a row to another color or size takes deleteGrade plus insert.
     * Returns true when at least one row changed.
     */
    public boolean update(ItemGradePedido item) {
        ContentValues valores = new ContentValues();
        valores.put("QTDE", item.getQtde());
        valores.put("VALOR_UNITARIO", item.getValorUnitario());
        valores.put("VALOR_TOTAL", item.getValorTotal());
        String[] parametros = {
                String.valueOf(item.getIdPedido()),
                String.valueOf(item.getnItem()),
                String.valueOf(item.getProduto()),
                String.valueOf(item.getCor().getId()),
                String.valueOf(item.getTamanho().getId())
        };
        // These column names differ in case from the table definition; SQLite matches identifiers
        // regardless of case.
        return db.update(TABLENAME, valores,
                "idPedido = ? and nItem = ? and Produto = ? and Cor = ? and Tamanho = ?",
                parametros) > 0;
    }

    /**
     * With nItem above zero, only that item's rows go; zero or a negative value clears the whole
     * order. Returns true when any row was deleted, so false also means nothing matched.
     */
    public boolean deleteByPedido(int idPedido, int nItem) {
        if (nItem > 0) {
            return db.delete(TABLENAME, "IDPEDIDO = ? and nItem = ?",
                    new String[]{String.valueOf(idPedido), String.valueOf(nItem)}) > 0;
        } else {
            return db.delete(TABLENAME, "IDPEDIDO = ?",
                    new String[]{String.valueOf(idPedido)}) > 0;
        }
    }

    /**
     * Drops the rows of one order whose quantity is zero. The bound text '0' is compared under the
     * INTEGER affinity of QTDE, so it matches a stored 0.
     */
    public boolean deletarGradeZerada(int idPedido) {
        return db.delete(TABLENAME, "IDPEDIDO = ? and QTDE = ?",
                new String[]{String.valueOf(idPedido), "0"}) > 0;
    }

    /**
     * Deletes the single row named by the item's order, item number, product, color and size, and
     * returns true when that row existed.
     */
    public boolean deleteGrade(ItemGradePedido item) {
        String[] parametros = {
                String.valueOf(item.getIdPedido()),
                String.valueOf(item.getnItem()),
                String.valueOf(item.getProduto()),
                String.valueOf(item.getCor().getId()),
                String.valueOf(item.getTamanho().getId())
        };
        return db.delete(TABLENAME, "idPedido = ? and nItem = ? and Produto = ? and Cor = ? and Tamanho = ?",
                parametros) > 0;
    }

    /**
     * Uses an inner join with CAD_COR, so a row whose COR has no CAD_COR entry is left out. Rows
     * come sorted by color description, and each one costs a color lookup and a size lookup.
     */
    public List<ItemGradePedido> getByPedido(int idPedido, int produto, int iTabPreco) {
        List<ItemGradePedido> grade = new ArrayList<>();
        ItemGradePedido item;
        CorDAO corDAO = new CorDAO(contexto, db);

        String filtro = "from " + TABLENAME + ", CAD_COR WHERE " + TABLENAME + ".COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido) +
                " and PRODUTO =  " + String.valueOf(produto);

        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL " +
                filtro + " order by " + "CAD_COR.DESCRICAO", null);

        while (dados.moveToNext()) {
            item = new ItemGradePedido();

            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            // Com tabela de preço informada, o valor unitário vem da tabela e não do pedido
            if (iTabPreco > 0) {
                item.setValorUnitario(Util.getPrecoProduto(contexto, dados.getInt(2), iTabPreco));
            } else {
                item.setValorUnitario(dados.getDouble(6));
            }
            // VALOR_TOTAL is always the stored value, even when the unit price above came from the
            // price table.
            item.setValorTotal(dados.getDouble(7));

            grade.add(item);
        }
        dados.close();
        return grade;
    }

    /**
     * Returns every row of one order, across all products, with the same join and
     * color-description order as getByPedido and with the stored prices.
     */
    public List<ItemGradePedido> getByIdPedido(int idPedido) {
        List<ItemGradePedido> grade = new ArrayList<>();
        ItemGradePedido item;
        CorDAO corDAO = new CorDAO(contexto, db);

        String filtro = "from " + TABLENAME + ", CAD_COR WHERE " + TABLENAME + ".COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido);

        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL " +
                filtro + " order by " + "CAD_COR.DESCRICAO", null);

        while (dados.moveToNext()) {
            item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));

            grade.add(item);
        }
        dados.close();
        return grade;
    }

    /**
     * Runs the same query and row mapping as getByIdPedido.
     */
    public List<ItemGradePedido> buscarPorPedido(int idPedido) {
        List<ItemGradePedido> grade = new ArrayList<>();
        ItemGradePedido item;
        CorDAO corDAO = new CorDAO(contexto, db);

        String filtro = "from " + TABLENAME + ", CAD_COR WHERE " + TABLENAME + ".COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido);

        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL " +
                filtro + " order by " + "CAD_COR.DESCRICAO", null);

        while (dados.moveToNext()) {
            item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));

            grade.add(item);
        }
        dados.close();
        return grade;
    }

    /**
     * IF NOT EXISTS lets this run on every construction without touching stored rows. The key
     * gives each item one row per color and size pair, and PRODUTO is not part of it.
     */
    public void criaTabela() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ITENS_GRADE_PEDIDO(")
                .append("[IDPEDIDO] INTEGER NOT NULL, [NITEM] INTEGER NOT NULL, [PRODUTO] INTEGER NOT NULL, ")
                .append("[COR] INTEGER NOT NULL, [TAMANHO] INTEGER NOT NULL, [QTDE] INTEGER NOT NULL, [VALOR_UNITARIO] NUMERIC(9,2), ")
                .append("[VALOR_TOTAL] NUMERIC(9,2), PRIMARY KEY (IDPEDIDO, NITEM, COR, TAMANHO)")
                .append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Filters by order and product, not by item number. It also joins TAMANHO, so a row appears
     * only when both a CAD_COR entry and a TAMANHO entry exist, and rows are sorted by
     * TAMANHO.ordenar.
     */
    public List<ItemGradePedido> getByNitem(int idPedido, int idProduto) {
        List<ItemGradePedido> grade = new ArrayList<>();
        ItemGradePedido item;
        CorDAO corDAO = new CorDAO(contexto, db);

        String filtro = "from " + TABLENAME + ", TAMANHO, CAD_COR WHERE " + TABLENAME + ".COR = CAD_COR._ID and IDPEDIDO = " + String.valueOf(idPedido);
        String filtroProduto = " and TAMANHO._ID = TAMANHO AND ITENS_GRADE_PEDIDO.PRODUTO = " +
                String.valueOf(idProduto);

        Cursor dados = db.rawQuery("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL  " +
                filtro + filtroProduto + " order by " + "TAMANHO.ordenar", null);

        while (dados.moveToNext()) {
            item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));

            grade.add(item);
        }
        dados.close();
        return grade;
    }

    /**
     * Has no join and no ORDER BY, so it returns every row, including those without a CAD_COR
     * entry, in whatever order SQLite yields.
     */
    public List<ItemGradePedido> getAll() {
        List<ItemGradePedido> grade = new ArrayList<>();
        ItemGradePedido item;
        CorDAO corDAO = new CorDAO(contexto, db);

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT IDPEDIDO, NITEM, PRODUTO, COR, TAMANHO, QTDE, VALOR_UNITARIO, VALOR_TOTAL  ");
        sql.append("from ITENS_GRADE_PEDIDO");

        Cursor dados = db.rawQuery(sql.toString(),null);

        while (dados.moveToNext()) {
            item = new ItemGradePedido();
            item.setIdPedido(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setProduto(dados.getInt(2));
            item.setCor(corDAO.getById(dados.getInt(3)));
            item.setTamanho(tamanhoDAO.getById(dados.getInt(4)));
            item.setQtde(dados.getInt(5));
            item.setValorUnitario(dados.getDouble(6));
            item.setValorTotal(dados.getDouble(7));

            grade.add(item);
        }
        dados.close();
        return grade;
    }

    /**
     * Joins PRODUTO, so rows count only when a product row with that _id exists. The summed
     * quantity and the summed total, passed through Util.arredondar, go into a new TotalItemGrade.
     */
    public TotalItemGrade getTotaisItemGrade(int idPedido, int produto) {
        TotalItemGrade retorno = new TotalItemGrade();
        String filtro = "from " + TABLENAME + ", PRODUTO WHERE PRODUTO._ID = PRODUTO AND IDPEDIDO = " + String.valueOf(idPedido)
                + " AND PRODUTO._ID = " + String.valueOf(produto);

        Cursor dados = db.rawQuery("SELECT SUM(QTDE) AS QTDE, SUM(VALOR_TOTAL) AS TOTAL " +
                filtro, null);

        // The aggregate always returns one row, so this branch runs even when nothing matches.
        if (dados.moveToFirst()) {
            retorno.setQtde(dados.getInt(0));
            retorno.setTotal(Util.arredondar(dados.getDouble(1), 2, 1));
        }
        dados.close();
        return retorno;
    }

    /**
     * A plain DROP TABLE throws SQLException when the table is absent. After it runs, no other
     * method works until criaTabela runs again.
     */
    public void excluirTabela() {
        String sql = "DROP TABLE " + TABLENAME;
        db.execSQL(sql);
    }

    /**
     * Empties the table but keeps it, unlike excluirTabela.
     */
    public void deleteAll(){
        db.execSQL("Delete from " + TABLENAME);
    }
}
