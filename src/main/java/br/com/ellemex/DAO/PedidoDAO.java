/*
 * Reads and writes sales orders in a local SQLite database: the PEDIDO header table, its
 * ITENS_PEDIDO lines and PARCELAMENTO instalments, all keyed by the order's _id. Writes go through
 * insert, update and a set of single-column updates. Reads rebuild PedidoBean objects by querying
 * the header, then running one item query and one instalment query per header row and adding the
 * results to the bean's lists. The database handle and the last error message are instance state
 * shared by every method, and update also records the bean it was given as the current order.
 * Status text drives the send workflow: blank new orders get EM DIGITACAO, getPendentes picks
 * orders neither ENVIADO nor EM DIGITACAO among other filters, and two methods move an order to
 * ENVIADO or PENDENTE.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.objetos.ParcelasPedido;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps one database handle for its lifetime unless updateStatusNaoEnviado swaps it. Many methods
 * build SQL by concatenating int ids, while text fields go in as bound arguments or ContentValues.
 */
public class PedidoDAO {
    /**
     * Handle used by every query; it comes from the constructor and only updateStatusNaoEnviado
     * replaces it.
     */
    private SQLiteDatabase dbSQLite;
    /**
     * Message of the most recent caught failure from insert, update, criarTabela or
     * AtualizaClientePedido; successful calls leave it unchanged, so an older message can still be
     * there after a later call works.
     */
    private String error;

    /**
     * Returns the message stored by the last caught failure, or null if nothing was caught and
     * setLastError was never called.
     */
    public String getLastError() {
        return error;
    }

    public void setLastError(String error) {
        this.error = error;
    }

    /**
     * Used for the Toast in updateNomeCliente, for reopening the database in
     * updateStatusNaoEnviado and for the DAOs built in GerarPedidoAleatorio; getPendentes and
     * getTodosPedidos use their own parameter of the same name instead.
     */
    private Context contexto;
    /**
     * Current order; set by setPedido and by every update call, whether the write succeeds or not.
     */
    private PedidoBean pedido;

    /**
     * Stores the handle as given and creates no table, so PEDIDO and the related tables must
     * already exist before any query runs.
     */
    public PedidoDAO(Context contexto, SQLiteDatabase db){
        this.contexto = contexto;
        this.dbSQLite = db;
    }

    /** RETORNO ATUAL DO PEDIDO*/
    public PedidoBean getPedido() {
        return pedido;
    }

    /** SETA PEDIDO ATUAL*/
    public void setPedido(PedidoBean pedido) {
        this.pedido = pedido;
    }

    /**
     * An aggregate count always yields one row, so moveToFirst succeeds and an empty table gives
     * 0; the finally block closes the cursor on both return paths.
     */
    public int getCount(){
        Cursor dados = dbSQLite.rawQuery("Select count(_id) as qtd from pedido",null);
        try {
            if (dados.moveToFirst()){
                return(dados.getInt(0));
            }
            return(0);
        } finally {
            dados.close();
        }
    }

    /** RETORNA O ÚltimO ID DE PEDIDO DE TODA BASE*/
    public int GetMaxIdPedido(){
        // max over an empty table is NULL, which getInt reads as 0, so callers see 0 when no order
        // exists; with ids 3, 7 and 12 the result is 12.
        String ssql = "Select max(_id) as id from PEDIDO";
        Cursor dados = dbSQLite.rawQuery(ssql,null);
        try {
            if (dados.moveToFirst()){
                return(dados.getInt(0));
            }
            return(0);
        } finally {
            dados.close();
        }
    }

    /** Atualiza o nome do cliente nos pedidos desse cliente*/
    public void updateNomeCliente(String nomeCliente, int CodigoCliente){
        // The subquery limits the update to orders whose CLIENTE matches an existing clientes row
        // with that id; if no such client exists, no order changes.
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE PEDIDO set NOME_CLIENTE = ? ");
        sql.append("WHERE cliente in (select _ID from clientes where _ID = ?) ");
        try{
            // Name and id are bound as arguments, so quotes in the name cannot alter the
            // statement.
            dbSQLite.execSQL(sql.toString(),new String[]{nomeCliente, String.valueOf(CodigoCliente)});
        }catch (Exception ex){
            // Failures are neither rethrown nor stored in error; the only sign of them is the
            // Toast shown with contexto.
            Toast.makeText(contexto, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Insere o pedido na tabela PEDIDO*/
    public boolean insert(PedidoBean pedido){
        StringBuilder sql = new StringBuilder();
        SimpleDateFormat formatoData = Util.getFormatoData();
        String strdata;
        ContentValues values;
        boolean retorno;
        // Uppercase HH gives the 24-hour clock, so an order placed at 3 pm stores 15:00:00.
        SimpleDateFormat formatoHoras = new SimpleDateFormat("HH:mm:ss");
        Date horas = new Date();
        // The bean's time is overwritten with the moment of insertion, so any earlier value is
        // discarded and the bean matches the stored row.
        pedido.setHoras(horas);
        String dt_prev_entrega;
        // A blank delivery forecast defaults to today's date in Util.getFormatoData's format; a
        // null forecast throws here before anything is written.
        if(pedido.getPrev_entrega().trim().isEmpty()){
            dt_prev_entrega = formatoData.format(new Date().getTime());
        }else{
            dt_prev_entrega = pedido.getPrev_entrega();
        }

        // The readers below take the year, month and day of DATA from fixed character positions
        // 0-3, 5-6 and 8-9, so this format must keep that layout.
        strdata =  formatoData.format(pedido.getData().getTime());

        values = new ContentValues();
        // The primary key comes from the bean, not from SQLite, so an id already present in PEDIDO
        // makes the insert fail and the method return false.
        values.put("_id",String.valueOf(pedido.get_ID()));
        values.put("DATA",strdata);
        values.put("HORAS",formatoHoras.format(horas.getTime()));
        // Numbers are stored as their String.valueOf text; the numeric column affinity in the
        // table definition turns them back into numbers.
        values.put("TOTAL_BRUTO",String.valueOf(pedido.getTotal_bruto()));
        values.put("DESCONTO",String.valueOf(pedido.getDesconto()));
        values.put("TOTAL_LIQUIDO",String.valueOf(pedido.getTotal_liquido()));
        values.put("VENDEDOR",String.valueOf(pedido.getVendedor()));
        values.put("CLIENTE",String.valueOf(pedido.getCliente()));
        values.put("STATUS",pedido.getStatus());
        values.put("FPAGTO",String.valueOf(pedido.getFpagto()));
        values.put("PREV_ENTREGA",dt_prev_entrega);
        values.put("QTDE_PECAS",String.valueOf(pedido.getQtde_pecas()));
        values.put("TIPO_DESCONTO",pedido.getTipo_desconto());
        values.put("OBS",pedido.getObs());
        values.put("ID_TAB_PRECO",String.valueOf(pedido.getId_tab_preco()));
        values.put("CODIGO_EMPRESA",String.valueOf(pedido.getCodigo_empresa()));
        // ContentValues keeps the last put for a key. STATUS is written again below, and that
        // later value is the one inserted.
        values.put("VENDA_ONLINE",pedido.getVendaOnline());

        // Only an empty string falls back to EM DIGITACAO; a null status is stored as NULL.
        if (!"".equals(pedido.getStatus())){
            values.put("STATUS",pedido.getStatus());
        }else{
            values.put("STATUS","EM DIGITACAO");
        }
        // FPAGTO (above) holds the payment form, COND_PAGTO the payment condition (getFormaPagto).
        values.put("COND_PAGTO",String.valueOf(pedido.getFormaPagto()));
        // PEDIDO_NOVO is the flag getPedidosClienteNovos filters on with the value S.
        values.put("PEDIDO_NOVO",pedido.getPedidoNovo());
        values.put("CPF_CNPJ",pedido.getCpfCnpj());
        // The surcharge always starts at zero on insert; only update writes the bean's acrescimo.
        values.put("ACRESCIMO",0);
        // Null name and city become empty strings, so this path never leaves those columns NULL.
        if (pedido.getNomeCliente() != null){
            values.put("NOME_CLIENTE",pedido.getNomeCliente());
        }else{
            values.put("NOME_CLIENTE", "");
        }

        if (pedido.getCidadeUF() != null){
            values.put("CIDADE_UF",pedido.getCidadeUF());
        }else{
            values.put("CIDADE_UF", "");
        }

        try{
            // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing.
            retorno = dbSQLite.insert("PEDIDO", null, values) != -1;
        }catch (Exception e) {
            // Only exceptions set error; a -1 from insert returns false but leaves error as it
            // was.
            error = e.getMessage();
            retorno = false;
        }
        return retorno;
    }

    /** Verifica se o valor e a quantidade dos itens do pedido batem com o Total Bruto e os itens do PEDIDO*/
    public String validarTotaisPedido(PedidoBean pedido){
        StringBuilder sql = new StringBuilder();
        double tot_bruto, tot_bruto_pedido;
        int qtd_itens;
        // Aggregates return one row even when the order has no items; the sums are then NULL and
        // read as 0, so an order with a zero total and an empty item list passes both checks.
        sql.append("Select sum(TOTAL) as tot_bruto, sum (QTDE) as qtd_pecas, count(*) as qtd_itens  from ITENS_PEDIDO ");
        // Items are linked to their order through ITENS_PEDIDO._ID, which holds the order id, the
        // same value the readers copy into each item bean.
        sql.append("where _ID = ? ");

        // The order id is bound as an argument rather than concatenated.
        Cursor dados = dbSQLite.rawQuery(sql.toString(),new String[]{String.valueOf(pedido.get_ID())});

        if (dados.moveToFirst()){
            tot_bruto = dados.getDouble(dados.getColumnIndex("tot_bruto"));
            tot_bruto = tot_bruto * 100;
            tot_bruto_pedido = pedido.getTotal_bruto();
            tot_bruto_pedido = tot_bruto_pedido * 100;
            // Both totals are rounded to cents before comparing, so sub-cent noise does not
            // count as a mismatch. Example: an item of 3 x 1.05 totals 3.1500000000000004, which
            // rounds to 3.15, the bean total.
            tot_bruto = Math.round(tot_bruto) / 100.0;
            tot_bruto_pedido = Math.round(tot_bruto_pedido) / 100.0;

            // Totals are checked before counts, so when both differ only the totals message is
            // returned.
            if (tot_bruto != tot_bruto_pedido){
                dados.close();
                return "Somatório do valor dos itens difere do total bruto do pedido";
            }

            // The stored row count is compared with the bean's in-memory item list, so items added
            // to the bean but not yet inserted produce this mismatch.
            qtd_itens = dados.getInt(dados.getColumnIndex("qtd_itens"));
            if (qtd_itens != pedido.getItensPedidoBean().size()){
                dados.close();
                return "Número de itens difere do somatório dos itens do pedido";
            }


        }
        dados.close();
        // OK is the only success value; both failure paths close the cursor and return a message
        // instead.
        return "OK";
    }

    /**
     * Rewrites the editable columns of the row whose _id is the bean's id; if no row has that id,
     * execSQL changes nothing and the method still returns true.
     */
    public boolean update(PedidoBean pedido){
        StringBuilder sql = new StringBuilder();
        boolean retorno;
        SimpleDateFormat formatoData = Util.getFormatoData();
        SimpleDateFormat formatoHoras = new SimpleDateFormat("hh:mm:ss");
        Date horas = new Date();
        String dt_prev_entrega;
        // Same default as insert: a blank forecast becomes today's date, and a null one throws
        // before the statement runs.
        if(pedido.getPrev_entrega().trim().isEmpty()){
            dt_prev_entrega = formatoData.format(new Date().getTime());
        }else{
            dt_prev_entrega = pedido.getPrev_entrega();
        }
        sql.append("update pedido set ");
        // Numeric values are concatenated into the SQL; String.valueOf of a double gives text such
        // as 150.0, which SQLite reads as a number.
        sql.append("TOTAL_BRUTO = " + String.valueOf(pedido.getTotal_bruto()) + ", ");
        sql.append("DESCONTO = " + String.valueOf(pedido.getDesconto()) + ", ");
        sql.append("TOTAL_LIQUIDO = " + String.valueOf(pedido.getTotal_liquido()) + ", ");
        sql.append("VENDEDOR = " + String.valueOf(pedido.getVendedor()) + ", ");
        sql.append("CLIENTE = " + String.valueOf(pedido.getCliente()) + ", ");
        sql.append("STATUS = ?, ");
        sql.append("FPAGTO = " + String.valueOf(pedido.getFpagto()) + ", ");
        sql.append("PREV_ENTREGA = ?, " );
        sql.append("QTDE_PECAS = " + String.valueOf(pedido.getQtde_pecas()) + ", ");
        sql.append("TIPO_DESCONTO = ?, ");
        sql.append("OBS = ?, ");
        sql.append("ID_TAB_PRECO = " + String.valueOf(pedido.getId_tab_preco()) + ", ");
        sql.append("CODIGO_EMPRESA = " + String.valueOf(pedido.getCodigo_empresa()) + ", ");
        sql.append("COND_PAGTO = " + String.valueOf(pedido.getFormaPagto()) + ",");
        sql.append("LOTE_ENVIO = " + String.valueOf(pedido.getLoteEnvio()) + ", ");
        sql.append("ID_TAB_PRECO = " + String.valueOf(pedido.getId_tab_preco()) + ", ");
        sql.append("PEDIDO_NOVO = ?, ");
        sql.append("CPF_CNPJ = ?, ");
        sql.append("ACRESCIMO = " + pedido.getAcrescimo() + ", ");
        sql.append("VENDA_ONLINE = ? ");
        // The id is concatenated too, and since _id is the primary key the statement reaches at
        // most one row.
        sql.append("where _id = " + String.valueOf(pedido.get_ID()));
        // Campos de texto vão como parâmetros para não quebrar o SQL com aspas
        Object[] parametros = new Object[]{
                pedido.getStatus().trim(),
                dt_prev_entrega,
                String.valueOf(pedido.getTipo_desconto()),
                pedido.getObs().trim(),
                String.valueOf(pedido.getPedidoNovo()),
                String.valueOf(pedido.getCpfCnpj()),
                String.valueOf(pedido.getVendaOnline())};

        // The array order must follow the placeholders in the SQL: STATUS, PREV_ENTREGA,
        // TIPO_DESCONTO, OBS, PEDIDO_NOVO, CPF_CNPJ, VENDA_ONLINE; reordering either side writes
        // values into the wrong columns without any error. Status and obs are trimmed while the
        // array is built, outside this try, so a null in either throws without setting error.
        try{
            dbSQLite.execSQL(sql.toString(), parametros);
            retorno = true;
        }catch(Exception e){
            error = e.getMessage();
            retorno = false;
        }
        finally{
            // Runs on success and failure alike, so getPedido() returns this bean even when the
            // write failed.
            this.pedido = pedido;
        }
        return retorno;
    }

    /** Atualiza o campo EXCLUIDO do pedido com o valor informado*/
    public void updateCampoExcluido(int cdPedido, String valorExcluido){
        // Only EXCLUIDO changes, and the value is stored exactly as given.
        ContentValues values = new ContentValues();
        values.put("EXCLUIDO", valorExcluido);

        // A nonexistent id updates zero rows without an error; the row count from update is not
        // passed back.
        dbSQLite.update("pedido",values, "_id = ?",
                new String[]{String.valueOf(cdPedido)});
    }

    public void updateClientePedido(int old_cliente, int new_cliente){
        // Moves every order of old_cliente to new_cliente in one statement; items and instalments
        // are keyed by order id, so they stay attached to the moved orders.
        String sql = "update pedido set cliente = " + String.valueOf(new_cliente);
        sql += " where pedido.cliente = " + String.valueOf(old_cliente);
        dbSQLite.execSQL(sql);
    }

    public void deletePedido(PedidoBean pedido){
        // Removes only the header row; ITENS_PEDIDO and PARCELAMENTO rows with the same _id remain
        // in their tables.
        dbSQLite.execSQL("Delete from pedido where _id = " + String.valueOf(pedido.get_ID()));
    }

    /** Retorna somente os pedidos novos (PEDIDO_NOVO = 'S')*/
    public List<PedidoBean> getPedidosClienteNovos(){
        // Builds each order in the same way as getPedido(int), but for every header row flagged
        // PEDIDO_NOVO = 'S'.
        List<PedidoBean> lista = new ArrayList<PedidoBean>();
        Integer diaint,anoint,mesint,horaint,minutoint,segundoint;
        Cursor dados = null;
        Cursor dadosItem;
        Cursor dadosParcelas;
        StringBuilder sql = new StringBuilder();
        StringBuilder sqlItem = new StringBuilder();
        try {
            // strftime normalises HORAS to HH:MM:SS, which the substring calls below rely on; a
            // HORAS value SQLite cannot parse comes back NULL and makes the parsing throw.
            sql.append("select _id, data, strftime('%H:%M:%S',horas) as horas, total_bruto, desconto, ");
            sql.append("total_liquido, vendedor, cliente, status, fpagto, prev_entrega, ");
            sql.append("qtde_pecas, tipo_desconto, obs, id_tab_preco, codigo_empresa, COND_PAGTO, LOTE_ENVIO, PEDIDO_NOVO, ");
            // coalesce turns a NULL VENDA_ONLINE into N, so the bean never gets null for that
            // field.
            sql.append("CPF_CNPJ, ACRESCIMO, coalesce(VENDA_ONLINE,'N') as VENDA_ONLINE ");
            sql.append("from pedido ");
            // Matches the text S exactly; rows holding s, N or NULL are left out.
            sql.append("where PEDIDO_NOVO = 'S' ");

            dados = dbSQLite.rawQuery(sql.toString(), null);

            while (dados.moveToNext()) {
                PedidoBean pedido = new PedidoBean();
                // Columns are read by position, so the select list above must stay in step with
                // the indexes 0 to 21 used below.
                pedido.set_ID(dados.getInt(0));

                String strData = dados.getString(1);
                String strHora = dados.getString(2);
                diaint = Integer.valueOf(strData.substring(8,10));
                mesint = Integer.valueOf(strData.substring(5,7));
                anoint = Integer.valueOf(strData.substring(0,4));
                horaint = Integer.valueOf(strHora.substring(0,2));
                minutoint = Integer.valueOf(strHora.substring(3,5));
                segundoint = Integer.valueOf(strHora.substring(6,8));
                // The deprecated Date constructor takes the year minus 1900 and a zero-based
                // month, so year 2000 and month 12 become 100 and 11; only the date part of DATA
                // is kept here.
                Date data = new Date(anoint - 1900, mesint - 1, diaint);
                pedido.setData(data);
                // HORAS is rebuilt on the order's own date, so data and horas share the same day.
                pedido.setHoras(new Date(anoint - 1900, mesint - 1, diaint, horaint, minutoint, segundoint));

                pedido.setTotal_bruto(dados.getDouble(3));
                pedido.setDesconto(dados.getDouble(4));
                pedido.setTotal_liquido(dados.getDouble(5));
                pedido.setVendedor(dados.getInt(6));
                pedido.setCliente(dados.getInt(7));
                pedido.setStatus(dados.getString(8));
                pedido.setFpagto(dados.getInt(9));
                pedido.setPrev_entrega(dados.getString(10));
                pedido.setQtde_pecas(dados.getInt(11));
                pedido.setTipo_desconto(dados.getString(12));
                pedido.setObs(dados.getString(13));
                pedido.setId_tab_preco(dados.getInt(14));
                pedido.setCodigo_empresa(dados.getInt(15));
                pedido.setFormaPagto(dados.getInt(16));
                pedido.setLoteEnvio(dados.getInt(17));
                pedido.setPedidoNovo(dados.getString(18));
                pedido.setCpfCnpj(dados.getString(19));
                pedido.setAcrescimo(dados.getDouble(20));
                pedido.setVendaOnline(dados.getString(21));

                //Item do Pedido
                sqlItem.delete(0, sqlItem.length());
                // The builder was emptied just above, so each pass queries only the current
                // order's items.
                sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
                sqlItem.append("where _id = " + String.valueOf(pedido.get_ID()));
                dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);
                while (dadosItem.moveToNext()) {
                    ItensPedidoBean itensPedido = new ItensPedidoBean();
                    itensPedido.set_ID(pedido.get_ID()); //Seto o ID do pedido novamente
                    itensPedido.setCODBARRA(dadosItem.getString(7));
                    itensPedido.setCODPROD(dadosItem.getInt(5));
                    itensPedido.setDESCRICAO(dadosItem.getString(6));
                    itensPedido.setNITEM(dadosItem.getInt(1));
                    itensPedido.setOBSITEM(dadosItem.getString(8));
                    // Commission percentage and value are not read from the table; every loaded
                    // item gets zero for both.
                    itensPedido.setPCOMISSAO(0);
                    itensPedido.setQTDE(dadosItem.getDouble(2));
                    itensPedido.setTOTAL(dadosItem.getDouble(4));
                    itensPedido.setUNITARIO(dadosItem.getDouble(3));
                    itensPedido.setVCOMISSAO(0);
                    pedido.getItensPedidoBean().add(itensPedido);
                }
                dadosItem.close();
                //Fim Item do Pedido

                // Parcelamento
                dadosParcelas = dbSQLite.rawQuery(
                        "select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedido.get_ID(), null);
                while (dadosParcelas.moveToNext()) {
                    // DTVENCTO is split by the same fixed positions as DATA and then formatted as
                    // yyyy-MM-dd; Date is lenient, so a stored day 31 in a 30-day month rolls over
                    // to day 1 of the next month.
                    anoint = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                    mesint = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                    diaint = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                    Date dtVencto = new Date(anoint - 1900, mesint - 1, diaint);
                    ParcelasPedido parcela = new ParcelasPedido();
                    parcela.setNdup(dadosParcelas.getInt(1));
                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                    parcela.setVencto(formato.format(dtVencto));
                    // VALOR is read as a float, which holds about seven significant digits, so
                    // 12345.67 comes back unchanged but longer amounts are rounded.
                    parcela.setValor(dadosParcelas.getFloat(3));
                    pedido.getParcelamento().add(parcela);
                }
                dadosParcelas.close();
                // Fim Parcelamento
                lista.add(pedido);
            }
        }finally {
            // Closes the header cursor even when parsing a row throws; the exception still reaches
            // the caller, so no partial list is returned.
            dados.close();
        }
        return(lista);
    }

    public void deleteAll(){
        // Each delete runs on its own, so if a later one throws, the tables already cleared stay
        // empty; PARCELAMENTO is not touched.
        dbSQLite.execSQL("Delete from pedido");
        dbSQLite.execSQL("Delete from itens_pedido");
        dbSQLite.execSQL("Delete from ITENS_GRADE_PEDIDO");
    }

    public boolean deleteItem(int nItem, int id_pedido) {
        int codRetorno;
        // Both ids are concatenated into the where clause, so exactly the line with that order id
        // and item number is targeted.
        String sql = "_id = " + String.valueOf(id_pedido) + " and nitem = " + String.valueOf(nItem);
        codRetorno = dbSQLite.delete("ITENS_PEDIDO", sql, null);

        // true is returned whether or not a row matched; the count in codRetorno does not reach
        // the caller.
        return true;
    }

    /**
     * Returns a bean even when no order has that id: the loop never runs and the caller gets a
     * fresh PedidoBean with its default field values.
     */
    public PedidoBean getPedido(int id_pedido){
        PedidoBean pedido;
        StringBuilder sqlItem = new StringBuilder();
        Cursor dadosItem;
        // The id is concatenated into both the header and item queries; _id is the primary key, so
        // the loop below runs at most once.
        String from = "from pedido where _id = " + String.valueOf(id_pedido);
        Integer diaint,anoint,mesint,horaint,minutoint,segundoint;
        Cursor dadosParcelas;

        // The item query depends only on the requested id, so it is built once before the header
        // is read.
        sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
        sqlItem.append("where _id = " + String.valueOf(id_pedido));


        Cursor dados = dbSQLite.rawQuery("select _id, data, strftime('%H:%M:%S',horas) as horas, total_bruto, desconto, total_liquido, vendedor, cliente, status, fpagto, prev_entrega, qtde_pecas, tipo_desconto, obs, id_tab_preco, codigo_empresa, COND_PAGTO, LOTE_ENVIO, pedido_novo, cpf_cnpj, acrescimo, coalesce(venda_online,'N') as venda_online " + from,null);
        pedido = new PedidoBean();

        while (dados.moveToNext()){

            pedido.set_ID(dados.getInt(0));
            String strData = dados.getString(1);
            String strHora = dados.getString(2);
            diaint = Integer.valueOf(strData.substring(8,10));
            mesint = Integer.valueOf(strData.substring(5,7));
            anoint = Integer.valueOf(strData.substring(0,4));
            horaint = Integer.valueOf(strHora.substring(0,2));
            minutoint = Integer.valueOf(strHora.substring(3,5));
            segundoint = Integer.valueOf(strHora.substring(6,8));
            Date data = new Date(anoint - 1900, mesint - 1, diaint);
            pedido.setData(data);
            pedido.setHoras(new Date(anoint - 1900, mesint - 1, diaint, horaint, minutoint, segundoint));

            pedido.setTotal_bruto(dados.getDouble(3));
            pedido.setDesconto(dados.getDouble(4));
            pedido.setTotal_liquido(dados.getDouble(5));
            pedido.setVendedor(dados.getInt(6));
            pedido.setCliente(dados.getInt(7));
            pedido.setStatus(dados.getString(8));
            pedido.setFpagto(dados.getInt(9));
            pedido.setPrev_entrega(dados.getString(10));
            pedido.setQtde_pecas(dados.getInt(11));
            pedido.setTipo_desconto(dados.getString(12));
            pedido.setObs(dados.getString(13));
            pedido.setId_tab_preco(dados.getInt(14));
            pedido.setCodigo_empresa(dados.getInt(15));
            pedido.setFormaPagto(dados.getInt(16));
            pedido.setLoteEnvio(dados.getInt(17));
            pedido.setPedidoNovo(dados.getString(18));
            pedido.setCpfCnpj(dados.getString(19));
            pedido.setAcrescimo(dados.getDouble(20));
            pedido.setVendaOnline(dados.getString(21));

            //Item do Pedido
            dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);
            while (dadosItem.moveToNext()){
                ItensPedidoBean itensPedido = new ItensPedidoBean();
                itensPedido.set_ID(pedido.get_ID()); //Seto o ID do pedido novamente
                itensPedido.setCODBARRA(dadosItem.getString(7));
                itensPedido.setCODPROD(dadosItem.getInt(5));
                itensPedido.setDESCRICAO(dadosItem.getString(6));
                itensPedido.setNITEM(dadosItem.getInt(1));
                itensPedido.setOBSITEM(dadosItem.getString(8));
                itensPedido.setPCOMISSAO(0);
                itensPedido.setQTDE(dadosItem.getDouble(2));
                itensPedido.setTOTAL(dadosItem.getDouble(4));
                itensPedido.setUNITARIO(dadosItem.getDouble(3));
                itensPedido.setVCOMISSAO(0);
                pedido.getItensPedidoBean().add(itensPedido);
            }
            dadosItem.close();
            //Fim Item do Pedido

            // Parcelamento
            dadosParcelas = dbSQLite.rawQuery(
                    "select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedido.get_ID(), null);
            while (dadosParcelas.moveToNext()) {
                anoint = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                mesint = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                diaint = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                Date dtVencto = new Date(anoint - 1900, mesint - 1, diaint);
                ParcelasPedido parcela = new ParcelasPedido();
                parcela.setNdup(dadosParcelas.getInt(1));
                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                parcela.setVencto(formato.format(dtVencto));
                parcela.setValor(dadosParcelas.getFloat(3));
                pedido.getParcelamento().add(parcela);
            }
            dadosParcelas.close();
            // Fim Parcelamento

        }
        dados.close();
        return(pedido);
    }

    /**
     * Counts every order not yet ENVIADO, including those EM DIGITACAO; a NULL status is not
     * counted, because comparing NULL with <> yields NULL in SQL.
     */
    public int getPendentesEnvio(){
        Cursor dados = dbSQLite.rawQuery("Select count(_id) as qtd from pedido where pedido.status <> 'ENVIADO' ",null);
        try {
            if (dados.moveToFirst()){
                return(dados.getInt(0));
            }
            return(0);
        } finally {
            dados.close();
        }
    }

    /**
     * Collects orders ready to send: status neither ENVIADO nor EM DIGITACAO, client not flagged
     * pendente_envio = 'S', a payment form above zero, and a net total at least that form's
     * minimum. The contexto parameter hides the field and is the one given to FpagtoDAO.
     */
    public List<PedidoBean> getPendentes(Context contexto){
        List<PedidoBean> lista = new ArrayList<PedidoBean>();
        PedidoBean pedido;
        try {
            StringBuilder sql = new StringBuilder();
            StringBuilder sqlItem = new StringBuilder();

            sql.append("select pedido._id, pedido.data, strftime('%H:%M:%S',pedido.horas) as horas, pedido.total_bruto, pedido.desconto, ");
            sql.append("pedido.total_liquido, pedido.vendedor, pedido.cliente, pedido.status, pedido.fpagto, pedido.prev_entrega, ");
            sql.append("pedido.qtde_pecas, pedido.tipo_desconto, pedido.obs, pedido.id_tab_preco, pedido.codigo_empresa, ");
            // clientes.pendente_envio sits at index 18, so from PEDIDO_NOVO onward the pedido
            // columns are read at 19 to 22, one past the positions the other readers use.
            sql.append("pedido.COND_PAGTO, pedido.LOTE_ENVIO, clientes.pendente_envio, pedido.pedido_novo, pedido.cpf_cnpj, pedido.acrescimo, ");
            sql.append("coalesce(pedido.venda_online,'N') as venda_online ");
            sql.append("from pedido, clientes where pedido.status <> 'ENVIADO' and pedido.status <> 'EM DIGITACAO' ");
            // The join drops orders whose CLIENTE has no clientes row; a NULL pendente_envio
            // counts as N and keeps the order.
            sql.append("and clientes._id = pedido.cliente and Coalesce(clientes.pendente_envio,'N') <> 'S' order by pedido._id");

            Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
            FpagtoDAO fpagtoDAO = new FpagtoDAO(contexto,this.dbSQLite);
            FpagtoBean fpagtoBean;

            while (dados.moveToNext()) {
                // Index 9 is FPAGTO; an order with zero or a negative form is skipped before its
                // items are loaded.
                if (dados.getInt(9) > 0){
                    fpagtoBean = fpagtoDAO.getFpagto(dados.getInt(9));
                    // Orders below the form's minimum are skipped: with a minimum of 200.00, a net
                    // total of 150.00 is left out and 200.00 is kept.
                    if (dados.getDouble(5) < fpagtoBean.getVl_Minimo_Pedido()){
                        continue;
                    }
                }else{
                    continue;
                }

                pedido = new PedidoBean();
                pedido.set_ID(dados.getInt(0));

                String strData = dados.getString(1);
                String strHora = dados.getString(2);
                Integer diaint = Integer.valueOf(strData.substring(8, 10));
                Integer mesint = Integer.valueOf(strData.substring(5, 7));
                Integer anoint = Integer.valueOf(strData.substring(0, 4));
                Integer horaint = Integer.valueOf(strHora.substring(0, 2));
                Integer minutoint = Integer.valueOf(strHora.substring(3, 5));
                Integer segundoint = Integer.valueOf(strHora.substring(6, 8));
                Date data = new Date(anoint - 1900, mesint - 1, diaint);
                pedido.setData(data);
                pedido.setHoras(new Date(anoint - 1900, mesint - 1, diaint, horaint, minutoint, segundoint));
                pedido.setTotal_bruto(dados.getDouble(3));
                pedido.setDesconto(dados.getDouble(4));
                pedido.setTotal_liquido(dados.getDouble(5));
                pedido.setVendedor(dados.getInt(6));
                pedido.setCliente(dados.getInt(7));
                pedido.setStatus(dados.getString(8));
                pedido.setFpagto(dados.getInt(9));
                pedido.setPrev_entrega(dados.getString(10));
                pedido.setQtde_pecas(dados.getInt(11));
                pedido.setTipo_desconto(dados.getString(12));
                pedido.setObs(dados.getString(13));
                pedido.setId_tab_preco(dados.getInt(14));
                pedido.setCodigo_empresa(dados.getInt(15));
                pedido.setFormaPagto(dados.getInt(16));
                pedido.setLoteEnvio(dados.getInt(17));
                pedido.setPedidoNovo(dados.getString(19));
                pedido.setCpfCnpj(dados.getString(20));
                pedido.setAcrescimo(dados.getDouble(21));
                pedido.setVendaOnline(dados.getString(22));

                // The builder is reset so the id of the previous order does not stay in the where
                // clause.
                if (sqlItem.length() > 0){
                    sqlItem.delete(0, sqlItem.length());
                }
                sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
                sqlItem.append("where _id = " + String.valueOf(dados.getInt(0)));
                Cursor dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);
                while (dadosItem.moveToNext()) {
                    ItensPedidoBean itensPedido = new ItensPedidoBean();
                    itensPedido.set_ID(pedido.get_ID()); //Seto o ID do pedido novamente
                    itensPedido.setCODBARRA(dadosItem.getString(7));
                    itensPedido.setCODPROD(dadosItem.getInt(5));
                    itensPedido.setDESCRICAO(dadosItem.getString(6));
                    itensPedido.setNITEM(dadosItem.getInt(1));
                    itensPedido.setOBSITEM(dadosItem.getString(8));
                    itensPedido.setPCOMISSAO(0);
                    itensPedido.setQTDE(dadosItem.getDouble(2));
                    itensPedido.setTOTAL(dadosItem.getDouble(4));
                    itensPedido.setUNITARIO(dadosItem.getDouble(3));
                    itensPedido.setVCOMISSAO(0);
                    pedido.getItensPedidoBean().add(itensPedido);
                }
                dadosItem.close();

                Cursor dadosParcelas = dbSQLite.rawQuery(
                        "select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedido.get_ID(), null);
                while (dadosParcelas.moveToNext()) {
                    anoint = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                    mesint = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                    diaint = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                    Date dtVencto = new Date(anoint - 1900, mesint - 1, diaint);
                    ParcelasPedido parcela = new ParcelasPedido();
                    parcela.setNdup(dadosParcelas.getInt(1));
                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                    parcela.setVencto(formato.format(dtVencto));
                    parcela.setValor(dadosParcelas.getFloat(3));
                    pedido.getParcelamento().add(parcela);
                }
                dadosParcelas.close();

                lista.add(pedido);
            }
            dados.close();
        }catch (SQLiteException ex){
            Log.d("LOG_PEDIDO", ex.getMessage());
        }catch (Exception ex){
            Log.d("LOG_PEDIDO", ex.getMessage());
        }
        return(lista);
    }

    /**
     * Loads every order regardless of status, in _id order, attaching items and instalments the
     * same way as the other readers.
     */
    public List<PedidoBean> getTodosPedidos(Context contexto){
        List<PedidoBean> lista = new ArrayList<PedidoBean>();
        PedidoBean pedido;
        StringBuilder sql = new StringBuilder();
        StringBuilder sqlItem = new StringBuilder();

        sql.append("select pedido._id, pedido.data, strftime('%H:%M:%S',pedido.horas) as horas, pedido.total_bruto, pedido.desconto, ");
        sql.append("pedido.total_liquido, pedido.vendedor, pedido.cliente, pedido.status, pedido.fpagto, pedido.prev_entrega, ");
        sql.append("pedido.qtde_pecas, pedido.tipo_desconto, pedido.obs, pedido.id_tab_preco, pedido.codigo_empresa, ");
        sql.append("pedido.COND_PAGTO, pedido.LOTE_ENVIO, pedido.PEDIDO_NOVO, pedido.CPF_CNPJ, pedido.ACRESCIMO, coalesce(pedido.VENDA_ONLINE,'N') as VENDA_ONLINE ");
        sql.append("from pedido  ");
        sql.append("order by pedido._id");

        sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
        // The item query is prepared once with a placeholder and rerun with each order id as a
        // bound argument.
        sqlItem.append("where _id = ?");

        Cursor dados = null;
        try {
            dados = dbSQLite.rawQuery(sql.toString(), null);
        } catch (Exception ex) {
            // A failing header query returns an empty list without storing anything in error, so
            // the caller sees the same result as for an empty table.
            return lista;
        }

        FpagtoDAO fpagtoDAO = new FpagtoDAO(contexto,this.dbSQLite);

        while (dados.moveToNext()) {
            pedido = new PedidoBean();
            pedido.set_ID(dados.getInt(0));

            String strData = dados.getString(1);
            String strHora = dados.getString(2);
            Integer diaint = Integer.valueOf(strData.substring(8, 10));
            Integer mesint = Integer.valueOf(strData.substring(5, 7));
            Integer anoint = Integer.valueOf(strData.substring(0, 4));
            Integer horaint = Integer.valueOf(strHora.substring(0, 2));
            Integer minutoint = Integer.valueOf(strHora.substring(3, 5));
            Integer segundoint = Integer.valueOf(strHora.substring(6, 8));
            Date data = new Date(anoint - 1900, mesint - 1, diaint);
            pedido.setData(data);
            pedido.setHoras(new Date(anoint - 1900, mesint - 1, diaint, horaint, minutoint, segundoint));
            pedido.setTotal_bruto(dados.getDouble(3));
            pedido.setDesconto(dados.getDouble(4));
            pedido.setTotal_liquido(dados.getDouble(5));
            pedido.setVendedor(dados.getInt(6));
            pedido.setCliente(dados.getInt(7));
            pedido.setStatus(dados.getString(8));
            pedido.setFpagto(dados.getInt(9));
            pedido.setPrev_entrega(dados.getString(10));
            pedido.setQtde_pecas(dados.getInt(11));
            pedido.setTipo_desconto(dados.getString(12));
            pedido.setObs(dados.getString(13));
            pedido.setId_tab_preco(dados.getInt(14));
            pedido.setCodigo_empresa(dados.getInt(15));
            pedido.setFormaPagto(dados.getInt(16));
            pedido.setLoteEnvio(dados.getInt(17));
            pedido.setPedidoNovo(dados.getString(18));
            pedido.setCpfCnpj(dados.getString(19));
            pedido.setAcrescimo(dados.getDouble(20));
            pedido.setVendaOnline(dados.getString(21));

            Cursor dadosItem = dbSQLite.rawQuery(sqlItem.toString(), new String[]{String.valueOf(pedido.get_ID())});
            while (dadosItem.moveToNext()) {
                ItensPedidoBean itensPedido = new ItensPedidoBean();
                itensPedido.set_ID(pedido.get_ID()); //Seto o ID do pedido novamente
                itensPedido.setCODBARRA(dadosItem.getString(7));
                itensPedido.setCODPROD(dadosItem.getInt(5));
                itensPedido.setDESCRICAO(dadosItem.getString(6));
                itensPedido.setNITEM(dadosItem.getInt(1));
                itensPedido.setOBSITEM(dadosItem.getString(8));
                itensPedido.setPCOMISSAO(0);
                itensPedido.setQTDE(dadosItem.getDouble(2));
                itensPedido.setTOTAL(dadosItem.getDouble(4));
                itensPedido.setUNITARIO(dadosItem.getDouble(3));
                itensPedido.setVCOMISSAO(0);
                pedido.getItensPedidoBean().add(itensPedido);
            }
            dadosItem.close();
            dadosItem = null;
            Cursor dadosParcelas = dbSQLite.rawQuery(
                    "select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + String.valueOf(pedido.get_ID()), null);
            while (dadosParcelas.moveToNext()) {
                anoint = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                mesint = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                diaint = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                Date dtVencto = new Date(anoint - 1900, mesint - 1, diaint);
                ParcelasPedido parcela = new ParcelasPedido();
                parcela.setNdup(dadosParcelas.getInt(1));
                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                parcela.setVencto(formato.format(dtVencto));
                parcela.setValor(dadosParcelas.getFloat(3));
                pedido.getParcelamento().add(parcela);
            }
            dadosParcelas.close();
            dadosParcelas = null;
            lista.add(pedido);
        }
        dados.close();
        return(lista);
    }

    /**
     * Returns the next item number for an order: with items 1, 2 and 5 it gives 6, and with no
     * items max is NULL, read as 0, giving 1.
     */
    public int getMaxId(int idPedido){
        int nItem = 0;
        Cursor dados = dbSQLite.rawQuery("Select max(nitem) as nitem from ITENS_PEDIDO where _id = " + String.valueOf(idPedido),null);
        if (dados.moveToFirst()){
            nItem = dados.getInt(0);
            nItem = nItem + 1;
        }
        dados.close();
        return(nItem);
    }

    /**
     * Marks one order as sent, which removes it from getPendentes and from the getPendentesEnvio
     * count.
     */
    public void updateStatusEnviado(int idPedido){
        String where = " where _id = " + String.valueOf(idPedido);
        String sql = "update pedido set status = 'ENVIADO'";
        String sql2 = sql + where;
        dbSQLite.execSQL(sql2);
    }

    public void updateStatusNaoEnviado(int idPedido){
        // The handle returned by Util.criaDatabase replaces the constructor's one for this call
        // and for every later call on this instance.
        dbSQLite = Util.criaDatabase(contexto);
        String where = " where _id = " + String.valueOf(idPedido);
        // PENDENTE passes the status filter of getPendentes, so the order can be picked for
        // sending again.
        String sql = "update pedido set status = 'PENDENTE'";
        String sql2 = sql + where;
        dbSQLite.execSQL(sql2);
    }

    public void updateNumLote(int idPedido, int numLote){
        String numLoteStr = String.valueOf(numLote);
        String idPedStr = " where _id = " + String.valueOf(idPedido);
        String sql = "update pedido set lote_envio = ";
        // For order 12 and batch 3 the statement reads update pedido set lote_envio = 3 where _id
        // = 12; the readers return this value as LOTE_ENVIO at index 17.
        String sql2 = sql + numLoteStr + idPedStr;
        dbSQLite.execSQL(sql2);
    }

    /** Criar Tabela para Armazenar os Pedidos*/
    private boolean criarTabela() {
        boolean retorno;
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes the statement a no-op on an existing table, so columns listed here
        // are not added to a table created earlier.
        sql.append("CREATE TABLE IF NOT EXISTS PEDIDO ([_ID] INTEGER PRIMARY KEY NOT NULL, [DATA] DATE, [HORAS] TIME, [TOTAL_BRUTO] NUMERIC(15,2),");
        sql.append("[DESCONTO] NUMERIC(15,2), [TOTAL_LIQUIDO] NUMERIC(15,2), [VENDEDOR] INTEGER, [CLIENTE] INTEGER, [STATUS] VARCHAR(40), ");
        sql.append("[FPAGTO] INTEGER, [PREV_ENTREGA] VARCHAR(10), [QTDE_PECAS] INTEGER, [TIPO_DESCONTO] VARCHAR(1), [OBS] VARCHAR(300),");
        sql.append("[ID_TAB_PRECO] INTEGER, [CODIGO_EMPRESA] Integer, [COND_PAGTO] INTEGER, [LOTE_ENVIO] INTEGER)");
        try {
            dbSQLite.execSQL(sql.toString());
            retorno = true;
        } catch (SQLiteException e){
            error = "Erro ao criar tabela de Pedidos " + e.getMessage();
            retorno = false;

        }
        return retorno;
    }

    public List<Integer> getItensUltPedido(int idCliente, int idPedidoAtual){
        List<Integer> lista = new ArrayList<Integer>();
        StringBuffer sql = new StringBuffer();
        int numPedido = 0;

        // The previous order is the one with the highest _id for the client; for orders 4, 9 and
        // 15 with 15 as the current one, order 9 is chosen.
        sql.append("Select max(_id) as id from pedido ");
        sql.append("where cliente = ? and _id <> ?");
        Cursor dados = dbSQLite.rawQuery(sql.toString() ,new String[]{String.valueOf(idCliente), String.valueOf(idPedidoAtual)});
        if (dados.moveToFirst()){
            // With no other order, max is NULL and numPedido becomes 0, so the item query then
            // looks up order id 0.
            numPedido = dados.getInt(dados.getColumnIndex("id"));
        }
        dados.close();
        dados = null;

        sql.delete(0, sql.length());
        sql.append("Select codprod from ITENS_PEDIDO where _id = ?");
        dados = dbSQLite.rawQuery(sql.toString(),new String[]{String.valueOf(numPedido)});
        // One entry per item row, so a product on two lines appears twice.
        while (dados.moveToNext()){
            lista.add(dados.getInt(dados.getColumnIndex("CODPROD")));
        }
        dados.close();
        return(lista);
    }

    public List<Integer> getItensPedidoAtual(int idPedido){
        List<Integer> lista = new ArrayList<Integer>();
        StringBuffer sql = new StringBuffer();
        // Same query as the second step of getItensUltPedido, bound to the given order id.
        sql.append("Select codprod from ITENS_PEDIDO where _id = ?");
        Cursor dados = dbSQLite.rawQuery(sql.toString(),new String[]{String.valueOf(idPedido)});
        while (dados.moveToNext()){
            lista.add(dados.getInt(dados.getColumnIndex("CODPROD")));
        }
        dados.close();
        return(lista);
    }

    public void updateCliente(int idPedido, int idCliente, String nome, String cidadeUF){
        ContentValues values = new ContentValues();
        // cliente goes in as text; the INTEGER affinity of CLIENTE in the table definition stores
        // it as a number.
        values.put("cliente", String.valueOf(idCliente));
        values.put("NOME_CLIENTE", nome);
        values.put("CIDADE_UF", cidadeUF);

        // Name and city are stored as given, so nulls here write NULL, unlike insert, which writes
        // empty strings.
        dbSQLite.update("pedido",values, "_id = " + String.valueOf(idPedido), null);
    }

    /**
     * Inserts 1000 orders with ids 10000 to 10999, each ENVIADO with a total of 100, using the
     * first client, product and payment form read from the database; an empty client, product or
     * payment list makes the first get(0) throw.
     */
    public void GerarPedidoAleatorio(){
        int idPedido = 10000;
        PedidoBean pedido = null;
        ItensPedidoBean item = null;
        ClienteDAO clienteDAO = new ClienteDAO(contexto, dbSQLite);
        // A second PedidoDAO on the same handle runs the inserts, so this instance's error field
        // is not changed by them.
        PedidoDAO pedidoDAO = new PedidoDAO(contexto, dbSQLite);
        FpagtoDAO fpagtoDAO = new FpagtoDAO(contexto, dbSQLite);
        ItensPedidoDAO itemDAO = new ItensPedidoDAO(contexto, dbSQLite);
        ProdutoDAO produtoDAO = new ProdutoDAO(contexto, dbSQLite);
        ItensPedidoDAO itemPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);

        List<Clientes> clientes = clienteDAO.getAll();
        List<Produtos> produtos = produtoDAO.getAll();
        List<FpagtoBean> formasPagto = fpagtoDAO.getAll();

        item = new ItensPedidoBean();

        for(int i = 0; i < 1000; i++){
            pedido = new PedidoBean();
            pedido.set_ID(idPedido);
            pedido.setCliente(clientes.get(0).getCodigo());
            pedido.setCodigo_empresa(1);
            pedido.setCpfCnpj(clientes.get(0).getCnpj());
            pedido.setAcrescimo(0);
            pedido.setDesconto(0);
            pedido.setFormaPagto(formasPagto.get(0).getCodigo());
            pedido.setQtde_pecas(1);
            pedido.setData(Calendar.getInstance().getTime());
            pedido.setTotal_bruto(100);
            pedido.setTotal_liquido(100);
            pedido.setId_tab_preco(1);
            pedido.setVendedor(4);
            pedido.setStatus("ENVIADO");

            item.setCODBARRA(produtos.get(0).getCodBarra());
            item.setCODPROD(produtos.get(0).getCodigo());
            item.set_ID(idPedido);
            item.setNITEM(1);
            item.setQTDE(1);
            item.setUNITARIO(100);
            item.setTOTAL(100);
            pedido.getItensPedidoBean().add(item);

            // Results are not checked; an id already present in PEDIDO makes that insert return
            // false and the loop goes on with the next id.
            pedidoDAO.insert(pedido);
            itemDAO.insert(item);

            idPedido++;
        }
    }

    /**
     * Assigns idCliente to the orders whose CPF_CNPJ equals cpf and whose DATA equals the fixed
     * value in the where clause; orders on other dates keep their client.
     */
    public void AtualizaClientePedido(String cpf, int idCliente){
        String sql = "UPDATE PEDIDO SET ";
        sql += " CLIENTE = " + String.valueOf(idCliente) + " ";
        sql += "where data = '2019-07-22' and CPF_CNPJ = ?";
        try{
            // The CPF is bound as an argument while the client id is concatenated into the
            // statement.
            dbSQLite.execSQL(sql.toString(), new Object[]{String.valueOf(cpf)});
        }catch (Exception ex){
            // Failures are logged under ERROR_CLIENTE and kept in error; the caller gets no return
            // value to check.
            Log.d("ERROR_CLIENTE",ex.getMessage());
            this.error = ex.getMessage();
        }
    }
}
