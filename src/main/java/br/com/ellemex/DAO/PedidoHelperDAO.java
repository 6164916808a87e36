/*
 * Opens the database itself through SQLiteOpenHelper and reads one order from the Pedido table
 * into a PedidoHelper, together with the company the order refers to. getById opens a readable
 * database for the call and lends it to EmpresaDAO for the company lookup. It closes the cursor
 * and the database before returning, so nothing stays open between calls.
 */
package br.com.ellemex.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.objetos.PedidoHelper;

import java.util.Calendar;

public class PedidoHelperDAO extends SQLiteOpenHelper {
    private Context contexto;
    private SQLiteDatabase db;
    private EmpresaDAO empresaDAO;

    public PedidoHelperDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.contexto = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Returns an empty PedidoHelper when no order has that id.
     */
    public PedidoHelper getById(int idPedido) {

        PedidoHelper pedido = new PedidoHelper();

        String sql = "";

        sql += "Select _id, data, horas, total_bruto, desconto, total_liquido, vendedor, cliente, obs, codigo_empresa ";

        sql += " from Pedido where _id = " + String.valueOf(idPedido);

        Cursor dados = null;
        try {
            db = getReadableDatabase();
            dados = db.rawQuery(sql, null);

            Calendar calendario = Calendar.getInstance();

            if (dados.moveToFirst()) {
                int ano =0, mes =0, dia =0;
                // data is stored as yyyy-MM-dd
                String strData = dados.getString(1);
                // The positions are fixed: characters 0-3 hold the year, 5-6 the month and 8-9 the
                // day. A shorter string throws StringIndexOutOfBoundsException.
                ano = new Integer(strData.substring(0,4));
                mes = new Integer(strData.substring(5, 7));
                dia = new Integer(strData.substring(8, 10));
                pedido.setId(dados.getInt(0));
                // Calendar months start at 0, so month 3 is stored as 2. Hours, minutes and
                // seconds stay as Calendar.getInstance() set them, so the Date carries the current
                // time of day; horas is selected but never read.
                calendario.set(ano,mes - 1,dia);
                pedido.setData(calendario.getTime());
                pedido.setTotalBruto(dados.getDouble(3));
                pedido.setDesconto(dados.getDouble(4));
                pedido.setTotalLiquido(dados.getDouble(5));
                pedido.setVendedor(dados.getInt(6));
                pedido.setCliente(dados.getInt(7));
                pedido.setObs(dados.getString(8));

                // A code of 0 or less leaves the company unset. Any exception during the lookup
                // sets an empty EmpresaBean instead, so the order still loads.
                try {
                    if (dados.getInt(9) > 0) {
                        empresaDAO = new EmpresaDAO(contexto, db);
                        pedido.setEmpresa(empresaDAO.getById(dados.getInt(9)));
                    }
                } catch (Exception e) {
                    pedido.setEmpresa(new EmpresaBean());
                }
            }
        } finally {
            if (dados != null) {
                dados.close();
            }
            db.close();
        }
        return pedido;
    }
}
