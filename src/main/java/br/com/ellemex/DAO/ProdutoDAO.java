/*
 * Reads and writes the local SQLite Produto table through a database handle passed in by the
 * caller, which this class never opens or closes. Rows are written by insert and removed all at
 * once by deleteAll, then read back whole (getById, getAll) or as search lists whose price may
 * come from a representative price table or a dated promotion. The same rows also hold the current
 * order selection: updateTotais and updateObsItem write quantity, total, price and note into the
 * product row, getProdutosSelecionados reads rows with a positive quantity, and zerarQtdProduto
 * clears them. Each cursor opened here is closed before returning, except the one
 * getProdutosByCursor hands back.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.ProdutosSelecionados;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acesso ao banco local de produtos da tabela Produto
 */

public class ProdutoDAO {

    private final String TABLE_NAME = "Produto";
    private SQLiteDatabase db;
    private Conexao conexao;
    private Context contexto;
    /**
     * Holds the last message from a failed insert; it is not cleared on success, so read it only
     * after insert returns false.
     */
    private String error;

    /**
     * The context is kept only to pass on to ProdTabPrecoDAO; the database is used as given on
     * every call.
     */
    public ProdutoDAO (Context context, SQLiteDatabase db) {
        this.db = db;
        this.contexto = context;
    }

    /**
     * Stores the note for one product row by _id; returns true when at least one row was updated,
     * false when no row has that id.
     */
    public boolean updateObsItem(int idProduto, String obs_item) {
        ContentValues values = new ContentValues();
        values.put("obs_item", obs_item);
        String[] betweenDates = new String[]{String.valueOf(idProduto)};
        int quantdade = db.update(TABLE_NAME, values, "_id = ?",
                betweenDates);
        return quantdade > 0 ? true : false;
    }

    /**
     * Lists products ordered by description with a price resolved per row from price table tab; an
     * empty or null search lists everything, a search that parses as an int matches _id exactly,
     * and any other text matches a case-insensitive substring of the trimmed description.
     */
    public List<ProdutoBeanAux> getProdutos (int tab, String pesquisa) {
        List<ProdutoBeanAux> produtos = new ArrayList<>();
        ProdutoBeanAux produtoBeanAux = null;
        ProdTabPrecoDAO dao = new ProdTabPrecoDAO (contexto, db);
        StringBuffer sql = new StringBuffer( );
        String[] argumentos = null;
        sql.append ("Select p._id, p.descricao, p.unid_v, ");
        sql.append ("case when p.sem_estoque_fiscal = 'S' then 'S/F' else '' end as sem_estoque_fiscal, p.estoque_fisico, ");
        sql.append ("p.preco_v, p.imprime, p.referencia, " );
        // Price rule per product for table tab: a positive VALOR_PROD wins outright; otherwise a
        // positive Percentual moves preco_v up when TIPO_PERCENTUAL is '+' and down for any other
        // value; otherwise preco_v stands. Example: preco_v 10 with Percentual 20 gives 10 +
        // 10*20/100 = 12 for '+', and 8 otherwise. With no matching row each subquery yields NULL,
        // no comparison is true, and the ELSE keeps preco_v.
        sql.append (" case when (select B.VALOR_PROD from PROD_TAB_PRECO_REPRESENT B where B._id = " + String.valueOf(tab) + " and b.id_prod = p._id ) > 0 then " );
        sql.append ("      (select B.VALOR_PROD from PROD_TAB_PRECO_REPRESENT B where B._id = " + String.valueOf(tab) + "       and b.id_prod = p._id ) " );
        sql.append (" when (select B.Percentual from PROD_TAB_PRECO_REPRESENT B where B._id = " + String.valueOf(tab) + " and b.id_prod = p._id ) > 0 then" );
        sql.append ("      case when (select B.TIPO_PERCENTUAL from PROD_TAB_PRECO_REPRESENT B where B._id = " + String.valueOf(tab) + " and b.id_prod = p._id ) = '+' then " );
        sql.append ("          p.preco_v + ( (p.preco_v * (select B.Percentual from PROD_TAB_PRECO_REPRESENT B where B._id = " + String.valueOf(tab) + " and b.id_prod = p._id ))/100) " );
        sql.append ("      else  " );
        sql.append ("          p.preco_v - ( (p.preco_v * (select B.Percentual from PROD_TAB_PRECO_REPRESENT B where B._id = " + String.valueOf(tab) + " and b.id_prod = p._id ))/100) " );
        sql.append ("      end" );
        sql.append (" else" );
        sql.append ("   p.preco_v  " );
        sql.append (" end as preco_v " );
        sql.append ("from produto p where 1=1 " );
        // The empty check runs first, so a null search simply skips the filter.
        if (!"".equals(pesquisa) && pesquisa != null) {
            Boolean pesqCodigoInterno = true;
            // Only the parse outcome matters: text such as "12" or "-3" takes the id branch, while
            // " 12" or "12a" throws and falls to the description search.
            try {
                Integer.parseInt( pesquisa );
            } catch (Exception e) {
                pesqCodigoInterno = false;
            }
            if (pesqCodigoInterno) {
                // The number is appended as text, so argumentos stays null on this branch.
                sql.append( " and p._id = " + pesquisa + " " );
            } else {
                sql.append( " and upper(trim(p.descricao)) like ? " );
                // Upper-cased and trimmed to match the upper(trim()) applied to the column;
                // "caneta " becomes "%CANETA%".
                argumentos = new String[]{"%" + pesquisa.toUpperCase().trim() + "%"};
            }
        }
        sql.append("order by descricao");

        Cursor dados = db.rawQuery(sql.toString( ), argumentos);

        while(dados.moveToNext()) {
            produtoBeanAux = new ProdutoBeanAux();
            produtoBeanAux.setIdProduto(dados.getInt(0));
            produtoBeanAux.setDescricao(dados.getString(1));
            produtoBeanAux.setUnidV(dados.getString(2));
            produtoBeanAux.setSemEstoqueFiscal(dados.getString(3));
            produtoBeanAux.setEstoqueFisico(dados.getDouble(4));
            // Index 8 is the table-resolved price aliased preco_v, not the raw preco_v at index 5.
            produtoBeanAux.setPrecoV(dados.getFloat(8));
            produtoBeanAux.setImprime(dados.getString(6));
            produtoBeanAux.setReferencia(dados.getString(7));
            produtos.add( produtoBeanAux );
        }
        dados.close();

        return produtos;
    }

    /**
     * Writes the selection for one product: quantity, line total and unit price are stored as
     * given, with no recalculation; returns true if a row matched codigo.
     */
    public boolean updateTotais (int codigo, double qtd, double tot, double preco) {
        ContentValues values = new ContentValues();
        values.put ("QTD_SELECIONADO", qtd);
        values.put ("TOTAL_ITEM_SELECIONADO", tot);
        values.put ("PRECO_SELECIONADO", preco);

        String[] betweenDates = new String[]{String.valueOf (codigo) };
        int quantdade = db.update (TABLE_NAME, values, "_id = ?",
                betweenDates);
        return quantdade > 0 ? true : false;
    }

    /**
     * Changes only the line total, leaving quantity and price as they are, so the stored total can
     * differ from quantity times price.
     */
    public boolean updateTotalSelecionado (int codigo, double valor) {
        ContentValues values = new ContentValues();
        values.put ("TOTAL_ITEM_SELECIONADO", valor);

        String[] betweenDates = new String[]{String.valueOf (codigo) };
        int quantdade = db.update (TABLE_NAME, values, "_id = ?",
                betweenDates);
        return quantdade > 0 ? true : false;
    }

    /**
     * Loads one product by _id; if no row exists the returned Produtos is a fresh object holding
     * only its default values, never null.
     */
    public Produtos getById (int id) {
        StringBuilder sql = new StringBuilder();
        sql.append( "Select _id, codbarra, codgrupo, codmarca, unid_c, unid_v, preco_c, preco_v,              " );
        sql.append("trib, saldo, cst, imprime, contem, fornecedor, sub_grupo, tipo, percent_maximo_desconto, ");
        sql.append("promocao, datai_promo, dataf_promo, preco_promo, descricao, grade, ligacao, nome_grupo,  ");
        sql.append("nome_marca, observacao, obs_item, estoque_fisico, aplicacao, referencia                  ");
        sql.append("from Produto                                                                      ");
        sql.append("where _id = " + String.valueOf(id));

        Cursor dados = db.rawQuery(sql.toString(), null);

        Produtos produto = new Produtos();
        Calendar calendario = Calendar.getInstance ( );
        SimpleDateFormat formatoData = new SimpleDateFormat("dd.MM.yyyy");

        if (dados.moveToFirst( )) {
            produto.setCodigo (dados.getInt (0));
            produto.setCodBarra (dados.getString (1));
            produto.setCodGrupo (dados.getInt (2));
            produto.setCodMarca (dados.getInt (3));
            produto.setUnid_c (dados.getString (4));
            produto.setUnid_v (dados.getString (5));
            produto.setPreco_c (dados.getDouble (6));
            produto.setPreco_v (dados.getDouble (7));
            produto.setTrib (dados.getString (8));
            produto.setSaldo (dados.getFloat (9));
            produto.setCst (dados.getString (10));
            produto.setImprime (dados.getString (11));
            produto.setContem (dados.getInt (12));
            produto.setFornecedor (dados.getInt (13));
            produto.setSub_Grupo (dados.getInt (14));
            produto.setTipo (dados.getString (15));
            produto.setPercent_max_desc (dados.getFloat (16));
            produto.setPromocao (dados.getString (17));
            // Indexes follow the select list: 28 is estoque_fisico, 29 aplicacao and 30
            // referencia.
            produto.setEstoqueFisico (dados.getDouble(28));
            try {
                produto.setAplicacao (dados.getString (29));
            } catch (Exception e) {
                produto.setAplicacao (dados.getString (29));
            }
            // Promotion dates are stored as year-month-day text, the layout insert writes; the
            // parts become ints and the month is lowered by one because GregorianCalendar months
            // start at 0, so stored month 3 gives index 2, March, at midnight. A blank or null
            // value leaves the date unset.
            String sData = dados.getString (18);
            if (!"".equals (sData) && sData != null) {
                String[] arrayData = sData.split ("-");
                int ano = Integer.parseInt (arrayData[0]);
                int mes = Integer.parseInt (arrayData[1]);
                int dia = Integer.parseInt (arrayData[2]);
                GregorianCalendar calendarioGregoriano = new GregorianCalendar(ano, mes - 1, dia);
                calendario.set (ano, mes, dia);
                produto.setDataiPromo (calendarioGregoriano.getTime ( ));
            }
            sData = dados.getString(19);
            if (!"".equals(sData) && sData != null) {
                String[] arrayData = sData.split("-");
                int ano = Integer.parseInt(arrayData[0]);
                int mes = Integer.parseInt(arrayData[1]);
                int dia = Integer.parseInt(arrayData[2]);
                GregorianCalendar calendarioGregoriano = new GregorianCalendar(ano, mes - 1, dia);
                calendario.set (ano, mes, dia );
                produto.setDatafPromo (calendarioGregoriano.getTime ( ));
            }
            produto.setPrecoPromo (dados.getDouble (20));
            produto.setDescricao (dados.getString (21));
            produto.setGrade (dados.getString (22));
            // The remaining text fields are read by their select-list position rather than in
            // column order.
            produto.setObservacao(dados.getString( 26 ));
            produto.setObs_item( dados.getString( 27 ));
            produto.setNomeMarca (dados.getString (25));
            produto.setNomeGrupo (dados.getString (24));
            produto.setReferencia (dados.getString (30));
        }
        dados.close();
        return produto;
    }

    /**
     * Loads every product row with the same column mapping as getById, in whatever order SQLite
     * returns them.
     */
    public List<Produtos> getAll () {
        StringBuilder sql = new StringBuilder();
        sql.append( "Select _id, codbarra, codgrupo, codmarca, unid_c, unid_v, preco_c, preco_v,              " );
        sql.append("trib, saldo, cst, imprime, contem, fornecedor, sub_grupo, tipo, percent_maximo_desconto, ");
        sql.append("promocao, datai_promo, dataf_promo, preco_promo, descricao, grade, ligacao, nome_grupo,  ");
        sql.append("nome_marca, observacao, obs_item, estoque_fisico, aplicacao, referencia                  ");
        sql.append("from Produto                                                                      ");

        Cursor dados = db.rawQuery(sql.toString(), null);

        List<Produtos> produtos = new ArrayList<>();
        Produtos produto = null;
        Calendar calendario = Calendar.getInstance ( );
        SimpleDateFormat formatoData = new SimpleDateFormat("dd.MM.yyyy");
        int dia, mes, ano;

        while(dados.moveToNext( )) {
            dia = 0;
            mes = 0;
            ano = 0;
            produto = new Produtos();
            produto.setCodigo (dados.getInt (0));
            produto.setCodBarra (dados.getString (1));
            produto.setCodGrupo (dados.getInt (2));
            produto.setCodMarca (dados.getInt (3));
            produto.setUnid_c (dados.getString (4));
            produto.setUnid_v (dados.getString (5));
            produto.setPreco_c (dados.getDouble (6));
            produto.setPreco_v (dados.getDouble (7));
            produto.setTrib (dados.getString (8));
            produto.setSaldo (dados.getFloat (9));
            produto.setCst (dados.getString (10));
            produto.setImprime (dados.getString (11));
            produto.setContem (dados.getInt (12));
            produto.setFornecedor (dados.getInt (13));
            produto.setSub_Grupo (dados.getInt (14));
            produto.setTipo (dados.getString (15));
            produto.setPercent_max_desc (dados.getFloat (16));
            produto.setPromocao (dados.getString (17));
            produto.setEstoqueFisico (dados.getDouble(28));
            // Here a failure reading aplicacao stores an empty string.
            try {
                produto.setAplicacao (dados.getString (29));
            } catch (Exception e) {
                produto.setAplicacao( "" );
            }
            // Same year-month-day parsing as getById; only the GregorianCalendar built with mes -
            // 1 feeds the product.
            String sData = dados.getString(18);
            if (!"".equals( sData ) && sData != null) {
                String[] arrayData = sData.split ("-");
                ano = Integer.parseInt (arrayData[0]);
                mes = Integer.parseInt (arrayData[1]);
                dia = Integer.parseInt (arrayData[2]);
                GregorianCalendar calendarioGregoriano = new GregorianCalendar(ano, mes - 1, dia);
                calendario.set (Calendar.YEAR, ano);
                calendario.set (Calendar.MONTH, mes);
                calendario.set (Calendar.DAY_OF_MONTH, dia);

                produto.setDataiPromo (calendarioGregoriano.getTime ( ));
            }
            sData = dados.getString(19);
            if (!"".equals( sData ) && sData != null) {
                String[] arrayData = sData.split ("-");
                ano = Integer.parseInt (arrayData[0]);
                mes = Integer.parseInt (arrayData[1]);
                dia = Integer.parseInt (arrayData[2]);
                calendario.set (Calendar.YEAR, ano);
                calendario.set (Calendar.MONTH, mes);
                calendario.set (Calendar.DAY_OF_MONTH, dia);
                GregorianCalendar calendarioGregoriano = new GregorianCalendar(ano, mes - 1, dia);

                produto.setDatafPromo (calendarioGregoriano.getTime ( ));
            }
            produto.setPrecoPromo (dados.getDouble (20));
            produto.setDescricao (dados.getString (21));
            produto.setGrade (dados.getString (22));
            produto.setObservacao(dados.getString( 26 ));
            produto.setObs_item( dados.getString( 27 ));
            produto.setNomeMarca (dados.getString (25));
            produto.setNomeGrupo (dados.getString (24));
            produto.setReferencia (dados.getString (30));

            produtos.add (produto);
        }
        dados.close();
        return produtos;
    }

    /**
     * Clears quantity, total and note on every row with a positive quantity, ending the current
     * selection; PRECO_SELECIONADO keeps its value.
     */
    public void zerarQtdProduto () {
        db.execSQL ("Update produto set QTD_SELECIONADO = 0, TOTAL_ITEM_SELECIONADO = 0, obs_item = '' where QTD_SELECIONADO > 0");
    }


    /**
     * Returns the current selection: rows with QTD_SELECIONADO above zero, with stored total,
     * selected price and note, and the list price preco_v as the original price.
     */
    public List<ProdutosSelecionados> getProdutosSelecionados() {
        List<ProdutosSelecionados> lista = new ArrayList<>();
        ProdutosSelecionados produto = null;
        StringBuilder sql = new StringBuilder();
        sql.append( "Select _id, descricao, QTD_SELECIONADO, TOTAL_ITEM_SELECIONADO, PRECO_SELECIONADO, obs_item, preco_v " );
        sql.append("from Produto                                                               ");
        sql.append("where QTD_SELECIONADO > 0                                                         ");

        Cursor dados = db.rawQuery(sql.toString(), null);

        while(dados.moveToNext( )) {
            produto = new ProdutosSelecionados();
            produto.setId (dados.getInt (0));
            produto.setDescricao (dados.getString (1));
            produto.setQtd_selecionado (dados.getDouble (2));
            produto.setTotalSelecionado (dados.getDouble (3));
            produto.setPreco (dados.getDouble (4));
            produto.setObsItem( dados.getString( 5 ));
            produto.setPreco_original (dados.getDouble( 6 ));

            lista.add( produto );
        }
        dados.close();

        return lista;
    }

    /**
     * Runs caller-supplied SQL as is and returns the open cursor; the caller must close it.
     */
    public Cursor getProdutosByCursor (String sql, int tab) {
        return db.rawQuery (sql, null);
    }

    /**
     * Runs the caller's SQL with no bound arguments.
     */
    public List<ProdutosSelecionados> getListaProdutos(String sql, int tab) {
        return getListaProdutos(sql, null, tab);
    }

    /** The same with the query's values as parameters (?). */
    public List<ProdutosSelecionados> getListaProdutos(String sql, String[] argumentos, int tab) {
        List<ProdutosSelecionados> lista = new ArrayList<>();
        ProdutosSelecionados produto = null;

        ProdTabPrecoDAO dao = new ProdTabPrecoDAO (contexto, db);
        // The caller's SQL must return columns by position: 0 id, 1 description, 2 unit, 3 list
        // price, 5 selected quantity, 6 maximum discount percent, 7 promotion flag, 8 and 9
        // promotion start and end as year-month-day text, 10 promotion price, 11 grade, 13
        // aplicacao, 14 price used when tab is zero or less, 15 imprime, 16 referencia.
        Cursor dados = db.rawQuery (sql, argumentos);
        Calendar calendario = Calendar.getInstance ( );
        // dataAtual keeps the current time of day; calendario.set(year, month, day) below changes
        // only the date fields, so dtIni and dtFim carry that same time and a promotion starting
        // or ending today compares exactly equal.
        Date dataAtual = calendario.getTime ( ), dtIni = null, dtFim = null;
        SimpleDateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd");
        while(dados.moveToNext( )) {
            produto = new ProdutosSelecionados();

            produto.setDescricao  (dados.getString (1));
            produto.setId (dados.getInt (0));
                boolean produtoPromocao = false;
                dtIni = null;
                dtFim = null;
                // A promotion applies only when the flag is "S" and both dates are present; with
                // either missing the row takes the non-promotion price.
                if ("S".equals ( dados.getString( 7 ) )) {
                    if (dados.getString (8) != null && !"".equals (dados.getString (8)) ) {
                        String[] arrayDtIni = dados.getString (8).split ( "-" );
                        int ano = Integer.parseInt( arrayDtIni[0] );
                        int mes = Integer.parseInt( arrayDtIni[1] ) - 1;
                        int dia = Integer.parseInt( arrayDtIni[2] );
                        calendario.set( ano, mes, dia );
                        dtIni = calendario.getTime ( );
                    }
                    if (dados.getString (9)  != null && !"".equals (dados.getString (9)) ) {
                        String[] arrayDtFim = dados.getString (9).split ( "-" );
                        int ano = Integer.parseInt( arrayDtFim[0] );
                        int mes = Integer.parseInt( arrayDtFim[1] ) - 1;
                        int dia = Integer.parseInt( arrayDtFim[2] );
                        calendario.set( ano, mes, dia );
                        dtFim = calendario.getTime ( );
                    }

                    if (dtIni != null && dtFim != null) {
                        // Accepts today strictly between the two dates in either order, so a range
                        // entered with start after end still counts, plus today equal to either
                        // end. Example: start on day 1 and end on day 10 match days 1 to 10; start
                        // on day 10 and end on day 1 match the same days.
                        if (dataAtual.after( dtIni ) && dataAtual.before( dtFim ))
                            produtoPromocao = true;
                        else if (dataAtual.before( dtIni ) && dataAtual.after( dtFim ))
                            produtoPromocao = true;
                        else if (dataAtual.compareTo( dtIni ) == 0)
                            produtoPromocao = true;
                        else if (dataAtual.compareTo( dtFim ) == 0)
                            produtoPromocao = true;
                    }
                }
                // Price choice: promotion price at column 10 when active, else column 3 for a
                // positive price table and column 14 otherwise.
                if (produtoPromocao)
                    produto.setPreco (dados.getDouble (10));
                else {
                    if (tab > 0) produto.setPreco (dados.getDouble (3));
                    else produto.setPreco (dados.getDouble (14));

                }
                // The original price is always column 3, whichever price was chosen above.
                produto.setPreco_original (dados.getDouble( 3 ));
                produto.setUnidade (dados.getString (2));
                produto.setQtd_selecionado (dados.getDouble (5));
                produto.setPercentMaxDesc (dados.getDouble (6));
                produto.setPromocao (produtoPromocao);
                produto.setGrade (dados.getString (11));
                produto.setAplicacao (dados.getString (13));
                produto.setImprime (dados.getString (15));
                produto.setReferencia( dados.getString(16) );

            lista.add( produto );
        }
        dados.close();

        return lista;
    }

    /**
     * Inserts one product with its codigo as _id; returns true only when SQLite reports a positive
     * row id, and otherwise leaves a message in error.
     */
    public boolean insert(Produtos produto) {
        ContentValues values = new ContentValues();
        values.put("_id", produto.getCodigo());
        values.put("DESCRICAO", produto.getDescricao());
        values.put("CODBARRA", produto.getCodBarra());
        values.put("CODGRUPO", produto.getCodGrupo());
        values.put("CODMARCA", produto.getCodMarca());
        values.put("UNID_C",   produto.getUnid_c());
        values.put("UNID_V", produto.getUnid_v());
        values.put("PRECO_C", produto.getPreco_c());
        values.put("PRECO_V", produto.getPreco_v());
        values.put("TRIB", produto.getTrib());
        values.put("SALDO", produto.getSaldo());
        values.put("CST", produto.getCst());
        values.put("IMPRIME", produto.getImprime());
        values.put("CONTEM", produto.getContem());
        values.put("FORNECEDOR", produto.getFornecedor());
        values.put("SUB_GRUPO", produto.getSub_Grupo());
        values.put("TIPO", produto.getTipo());
        values.put("PERCENT_MAXIMO_DESCONTO", Double.valueOf(produto.getPercent_max_desc()));
        values.put("PROMOCAO", produto.getPromocao());
        // An empty reference is stored as an empty string; a null one is not equal to "" and goes
        // in as null.
        if (!"".equals( produto.getReferencia ( ) ) )
            values.put( "REFERENCIA", produto.getReferencia( ) );
        else
            values.put( "REFERENCIA", "" );
        try {
            values.put ("APLICACAO", produto.getAplicacao ());
        } catch (Exception e) {
            values.put ("APLICACAO", "");
        }

        // Dates are written as yyyy-MM-dd, the layout the readers split on "-"; if formatting
        // throws, for example on a missing date, that column is left out of the insert.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
        try {
            values.put ("DATAI_PROMO", formato.format(produto.getDataiPromo()));
        } catch (Exception e) {}
        try {
            values.put("DATAF_PROMO", formato.format(produto.getDatafPromo()));
        } catch (Exception e) {}
        values.put("PRECO_PROMO", produto.getPrecoPromo());
        values.put("GRADE", produto.getGrade());
        values.put("LIGACAO", produto.getLigacao());
        values.put("NOME_GRUPO", produto.getNomeGrupo());
        values.put("NOME_MARCA", produto.getNomeMarca());
        values.put("OBSERVACAO", produto.getObservacao());
        values.put("CODIGO_EMPRESA", produto.getCodigo_empresa());
        values.put("ESTOQUE_FISICO", produto.getEstoqueFisico());
        long retorno = 0;
        // insertOrThrow raises on constraint errors such as a duplicate _id; the message is kept
        // and retorno stays 0, so the method returns false.
        try {
            retorno = db.insertOrThrow ("Produto", null, values);
        } catch (SQLiteException ex) {
            error = ex.getMessage ();
        }
        // A -1 result replaces any message with a generic one.
        if (retorno == -1)
            error = "Erro ao Cadastrar Produto";
        return retorno > 0;
    }

    /**
     * Writes each product's _id and ligacao to the debug log under tag DADOS_PRODUTO; returns
     * nothing.
     */
    public void getProdutos () {
        Cursor dados = db.rawQuery ("select _id, ligacao from Produto",null);

        while (dados.moveToNext()) {
            Log.d("DADOS_PRODUTO", String.valueOf(dados.getInt(0)) + " - "+dados.getString(1));
        }
        dados.close();
    }

    /**
     * Removes every row of Produto, including any selection stored in them.
     */
    public void deleteAll () {
        db.delete(TABLE_NAME, null, null);
    }

    public String getError () {
        return error;
    }

    public void setError (String error) {
        this.error = error;

    }
}
