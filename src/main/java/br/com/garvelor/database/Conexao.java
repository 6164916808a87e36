/*
 * Creates and upgrades the app's local SQLite schema as an SQLiteOpenHelper. onCreate runs
 * criarTabelas, which issues one CREATE TABLE IF NOT EXISTS per table, and then adds an index on
 * product description. onUpgrade runs when the version given to the constructor rises. It drops
 * most tables and rebuilds them empty, while PEDIDO, ITENS_PEDIDO, USUARIO and CONFIG_GERAL pass
 * through BKP tables and Util calls so they are recreated with the current columns, all inside one
 * transaction. The context kept by the constructor also serves the TAMANHO error alert and the
 * version-note DAO, and a spinner dialog covers the upgrade when one could be built.
 */
package br.com.garvelor.database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.util.Log;

import br.com.ellemex.DAO.ControleVersaoDAO;
import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.bean.ControleVersaoItem;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

public class Conexao extends SQLiteOpenHelper {

    /**
     * Kept for Util.alertOk in criarTabelaTamanhos and for the ControleVersaoDAO in
     * CadastrarVersao7_2_4. It can be any Context, not only an Activity.
     */
    private Context contexto;
    /**
     * Stays null unless the constructor ran on the main thread with an Activity, which is why
     * onUpgrade checks it before both show and dismiss.
     */
    private ProgressDialog pgBar;

    /**
     * The version is handed straight to SQLiteOpenHelper, so raising it is what triggers
     * onUpgrade. The dialog is only prepared here and is shown during onUpgrade; it exists only
     * for an Activity on the main thread, since a dialog needs a window and a Looper (services
     * and worker threads open the database too).
     */
    public Conexao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {super(context, name, factory, version);
      // Assigned before the early return, so contexto is set even when no dialog is built.
      contexto = context;
      if (!(context instanceof Activity) || Looper.myLooper() != Looper.getMainLooper()) {
        return;
      }
      pgBar = new ProgressDialog(contexto);
      pgBar.setTitle("Atualizando tabelas");
      pgBar.setMax(100);
      pgBar.setProgress(0);
      pgBar.setIcon(R.drawable.config);
      // Not cancelable, so the user cannot dismiss it with the back key while tables are rebuilt.
      // onUpgrade always dismisses it in its finally block.
      pgBar.setCancelable(false);
      pgBar.setMessage("Aguarde um momento");
      pgBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    /**
     * Runs once, when the database file has no schema yet. Tables come first because idx_prod_desc
     * needs PRODUTO to exist.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        criarTabelas(sqLiteDatabase);
        criarIndiceProduto(sqLiteDatabase);
    }

    /**
     * Every statement uses IF NOT EXISTS, so on a database that already has some tables this
     * creates only the missing ones and leaves existing tables, their rows and their columns
     * untouched. onUpgrade relies on this when it calls the method twice.
     */
    private void criarTabelas(SQLiteDatabase sqLiteDatabase) {
        criaTabelaConfigGeral(sqLiteDatabase);
        criaTabelaConfigGeralBKP(sqLiteDatabase);
        criaTabelaParcelamento(sqLiteDatabase);
        criarTabelaClientes(sqLiteDatabase);
        criarTabelaProdutos(sqLiteDatabase);
        criarTabelaFpagto(sqLiteDatabase);
        criarTabelaInfoClientes(sqLiteDatabase);
        criarTabelaPedido(sqLiteDatabase);
        criarTabelaPedidoBKP(sqLiteDatabase);
        criarTabelaItensPedido(sqLiteDatabase);
        criarTabelaItensPedidoBKP(sqLiteDatabase);
        criarTabelaPreco(sqLiteDatabase);
        criaTabelaProdTabPreco(sqLiteDatabase);
        criarTabelaMensagem(sqLiteDatabase);
        criarTabelaRotas(sqLiteDatabase);
        criarTabelaDupReceber(sqLiteDatabase);
        criarTabelaItensDebito(sqLiteDatabase);
        criarTabelaUsuario(sqLiteDatabase);
        criaTabelaEmpresa(sqLiteDatabase);
        criarTabelaUsuarioBKP(sqLiteDatabase);
        criarTabelaClientesInativos(sqLiteDatabase);
        criarTabelaTamanhos(sqLiteDatabase);
        criaTabelaCor(sqLiteDatabase);
        criarTabelaGradeTam(sqLiteDatabase);
        criarTabDadosUltCompra(sqLiteDatabase);
        criarTabelaControleVersao(sqLiteDatabase);
        criarTabelaControleVersaoItem(sqLiteDatabase);
        criarTabelaTabPrecoFPagto(sqLiteDatabase);
        criarTabelaCidades(sqLiteDatabase);
        criarTabelaPrecoVendedor(sqLiteDatabase);
        criarTabelaAtualizacaoDados(sqLiteDatabase);
        criarTabelaMetaVendas(sqLiteDatabase);
        criarTabelaImageBase64(sqLiteDatabase);
        criarTabelaVendEquipe(sqLiteDatabase);
        criarTabelaCatalogo(sqLiteDatabase);
        // Must stay after criaTabelaProdTabPreco. An index on a table that does not exist yet
        // fails with an SQLException that nothing here catches, which would abort onCreate.
        criarIndiceTabPreco(sqLiteDatabase);
    }

    private void criarIndiceProduto(SQLiteDatabase sqLiteDatabase) {

        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes a repeated call a no-op instead of an error.
        sql.append("CREATE INDEX if not exists idx_prod_desc ");
        sql.append("on PRODUTO (DESCRICAO)");
        sqLiteDatabase.execSQL(sql.toString());
    }

    private void criarIndiceTabPreco(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE INDEX if not exists idx_tab_prod_preco ");
        // SQLite matches column names case-insensitively, so _id and id_prod refer to the table's
        // [_ID] and [ID_PROD].
        sql.append("on PROD_TAB_PRECO_REPRESENT (_id, id_prod)");
        sqLiteDatabase.execSQL(sql.toString());
    }

    private void criarTabelaCatalogo(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sql = new StringBuilder();
        // CATALOGOS is not in excluirTabelas. On upgrade an existing CATALOGOS therefore keeps its
        // rows and its old columns, and this call does nothing there.
        sql.append("CREATE table if not exists CATALOGOS (");
        sql.append("[ID] INTEGER NOT NULL PRIMARY KEY, [DESCRICAO] VARCHAR(155), ");
        sql.append("[FOTO] VARCHAR(155), [FOTO_BASE64] TEXT, [VISUALIZADO] VARCHAR(1)) ");
        sqLiteDatabase.execSQL(sql.toString());
    }

    /**
     * Lists the tables that onUpgrade rebuilds empty. The four tables carried over through backups
     * are absent, as are METAS_VENDAS, IMAGE_BASE64, VENDEDORES_EQUIPES and CATALOGOS, so rows in
     * those survive. IF EXISTS lets this run on a database from any older version that lacks some
     * of these tables.
     */
    private void excluirTabelas(SQLiteDatabase dbSQLite) {
        dbSQLite.execSQL("DROP TABLE IF EXISTS PARCELAMENTO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS CLIENTES");
        dbSQLite.execSQL("DROP TABLE IF EXISTS PRODUTO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS EMPRESA");
        dbSQLite.execSQL("DROP TABLE IF EXISTS FPAGTO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS INFO_CLIENTES");
        dbSQLite.execSQL("DROP TABLE IF EXISTS TABELA_PRECO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS PROD_TAB_PRECO_REPRESENT");
        dbSQLite.execSQL("DROP TABLE IF EXISTS cadastro_mensagens");
        dbSQLite.execSQL("DROP TABLE IF EXISTS ROTA");
        dbSQLite.execSQL("DROP TABLE IF EXISTS DUP_RECEBER");
        dbSQLite.execSQL("DROP TABLE IF EXISTS ITENS_DEBITO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS CLI_COMPRAS_INATIVOS");
        dbSQLite.execSQL("DROP TABLE IF EXISTS TAMANHO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS CAD_COR");
        dbSQLite.execSQL("DROP TABLE IF EXISTS GRADEPRODUTOS");
        dbSQLite.execSQL("DROP TABLE IF EXISTS dadosUltCompra");
        dbSQLite.execSQL("DROP TABLE IF EXISTS ControleVersao");
        dbSQLite.execSQL("DROP TABLE IF EXISTS ControleVersaoItem");
        dbSQLite.execSQL("DROP TABLE IF EXISTS TAB_PRECO_FPAGTO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS cidades");
        dbSQLite.execSQL("DROP TABLE IF EXISTS tabPrecoVendedor");
        dbSQLite.execSQL("DROP TABLE IF EXISTS atualiza_dados");
    }

    /**
     * Adds PRAZO_BLOQUEIO to a CONFIG_GERAL created before that column existed. When onUpgrade
     * calls this, the table is still the old one, because excluirTabelas does not drop it and
     * criarTabelas skips it. If the column is already present SQLite rejects the ALTER, and the
     * catch logs the error so the upgrade continues.
     */
    private void atualizaCamposTabelas(SQLiteDatabase dbSQLite) {
        try {
            dbSQLite.execSQL("ALTER TABLE CONFIG_GERAL ADD COLUMN PRAZO_BLOQUEIO INTEGER");
        } catch (SQLException ex) {
            Log.e("ERROR_01", ex.getMessage());
        }
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is lower than the constructor's.
     * oldVersion and newVersion are never read, so every upgrade runs the same full rebuild
     * whatever the starting version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase dbSQLite, int oldVersion, int newVersion) {
        Log.d("CRIAR_TABELAS", "onUpgrade");
        try {
            if (pgBar != null) pgBar.show();
            // All steps share one transaction, so a throw anywhere below skips
            // setTransactionSuccessful and leaves the database as it was, drops included.
            dbSQLite.beginTransaction();
            // Dropping and then recreating gives the reference tables the current column set.
            // Their rows are gone after this step.
            excluirTabelas(dbSQLite);
            criarTabelas(dbSQLite);
            // Must follow criarTabelas: at this point CONFIG_GERAL is still the pre-upgrade table
            // that the ALTER targets.
            atualizaCamposTabelas(dbSQLite);
            // Leftover BKP tables from an earlier upgrade are removed, so the creators below build
            // them empty with the current layout.
            dbSQLite.execSQL("DROP TABLE IF EXISTS PEDIDOBKP");
            dbSQLite.execSQL("DROP TABLE IF EXISTS ITENS_PEDIDOBKP");
            dbSQLite.execSQL("DROP TABLE IF EXISTS USUARIOBKP ");
            dbSQLite.execSQL("DROP TABLE IF EXISTS CONFIG_GERALBKP");
            criarTabelaPedidoBKP(dbSQLite);
            criarTabelaItensPedidoBKP(dbSQLite);
            criarTabelaUsuarioBKP(dbSQLite);
            criaTabelaConfigGeralBKP(dbSQLite);
            // These Util calls run while the live PEDIDO, ITENS_PEDIDO, USUARIO and CONFIG_GERAL
            // still exist and the fresh BKP tables are in place. The drops that follow remove the
            // live tables, so this order has to hold.
            Util.BackupPedidos(dbSQLite);
            Util.BackupItensPedidos(dbSQLite);
            Util.BackupUsuarios(dbSQLite);
            Util.BackupConfigGeral(dbSQLite);
            // Dropping these four lets the second criarTabelas recreate them with the current
            // columns. IF NOT EXISTS alone would keep the old layout.
            dbSQLite.execSQL("DROP TABLE IF EXISTS PEDIDO");
            dbSQLite.execSQL("DROP TABLE IF EXISTS ITENS_PEDIDO");
            dbSQLite.execSQL("DROP TABLE IF EXISTS USUARIO");
            dbSQLite.execSQL("DROP TABLE IF EXISTS CONFIG_GERAL");
            // Second pass. Every other table already exists, so only the four just dropped are
            // created. criaTabelaProdTabPreco's index statement fails here and lands in its catch.
            criarTabelas(dbSQLite);
            // The restores act on the newly created, empty tables. The BKP tables remain after the
            // upgrade until the next one drops them.
            Util.RestauraBackupPedidos(dbSQLite);
            Util.RestauraBackupItensPedidos(dbSQLite);
            Util.RestauraBackupUsuarios(dbSQLite);
            Util.RestauraBackupConfigGeral(dbSQLite);
            dbSQLite.setTransactionSuccessful();
        } catch (Exception ex) {
            // The exception is logged and not rethrown, so SQLiteOpenHelper sees onUpgrade return
            // normally even though the work was not committed.
            Log.d("CRIAR_TABELAS", "Erro onUpgrade [" + ex.getMessage() + "]");
        } finally {
            // Dismissed in finally so a failed upgrade does not leave the non-cancelable dialog on
            // screen.
            if (pgBar != null) pgBar.dismiss();
            // Commits only if setTransactionSuccessful was reached. Otherwise every statement
            // since beginTransaction is rolled back.
            dbSQLite.endTransaction();
        }
    }

    public void criarTabelaMetaVendas(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // No key is declared, so several rows with the same MES and ANO can coexist. The table is
        // not dropped on upgrade.
        sql.append("Create Table if not exists METAS_VENDAS ");
        sql.append(
                "([MES] Integer, [VALOR_VENDAS] Numeric(9,2), [NOME_MES] VARCHAR(50), [ANO] INTEGER)"
        );
        dbSQLite.execSQL(sql.toString());
    }

    public void criarTabelaVendEquipe(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE if not exists [VENDEDORES_EQUIPES] (         ");
        // AUTOINCREMENT makes SQLite never reuse an ID, even after the row with the highest ID is
        // deleted. The table is not dropped on upgrade.
        sql.append("[ID] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,         ");
        sql.append("[ID_VENDEDOR] INTEGER  NOT NULL)                          ");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Already includes PRAZO_BLOQUEIO, so on fresh installs the ALTER in atualizaCamposTabelas is
     * not needed. Types such as CHAR(1) or Numeric(9,2) are only affinities in SQLite; declared
     * lengths and precisions are not enforced.
     */
    private void criaTabelaConfigGeral(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS CONFIG_GERAL ([_ID] INTEGER, [LOGIN] VARCHAR(50), [PATH_SERVIDOR] VARCHAR(100), ");
        sql.append("[VENDEDOR] INTEGER, [NUM_PEDIDO] INTEGER, [DT_ULT_IMPORTACAO] DATE, [IP_SERVIDOR] VARCHAR(20), ");
        sql.append("[USAR_IP_SERVIDOR] CHAR(1), [TAB_PRECO] INTEGER, [LOTE] Integer, [LIMITE] NUMERIC(15,2), [RAMO_ATIVIDADE] VARCAHR(1), ");
        sql.append("[VL_MINIMO_PEDIDO] Numeric(9,2), [VL_MINIMO_PARCELA_BOLETO] Numeric(9,2), [PADRAO_PESQ_CLIENTES] Char(1), ");
        sql.append("[META_VENDAS] Numeric(9,2), [MODO_IMPORTACAO] CHAR(1), IP_SERVER_NUVEM VARCHAR(100), [PRAZO_BLOQUEIO] INTEGER,  ");
        sql.append("[dtUltImportDupReceber] DATE, [PADRAO_PESQUISA_PRODUTO] CHAR(1) ) ");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * The try keeps a failure from stopping onCreate or onUpgrade: the error is logged and the
     * remaining tables are still created.
     */
    private void criaTabelaConfigGeralBKP(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS CONFIG_GERALBKP ([_ID] INTEGER, [LOGIN] VARCHAR(50), [PATH_SERVIDOR] VARCHAR(100), ");
            sql.append("[VENDEDOR] INTEGER, [NUM_PEDIDO] INTEGER, [DT_ULT_IMPORTACAO] DATE, [IP_SERVIDOR] VARCHAR(20), ");
            sql.append("[USAR_IP_SERVIDOR] CHAR(1), [TAB_PRECO] INTEGER, [LOTE] Integer, [LIMITE] NUMERIC(15,2), [RAMO_ATIVIDADE] VARCAHR(1), ");
            sql.append("[VL_MINIMO_PEDIDO] Numeric(9,2), [VL_MINIMO_PARCELA_BOLETO] Numeric(9,2), [PADRAO_PESQ_CLIENTES] Char(1), ");
            sql.append("[META_VENDAS] Numeric(9,2), [MODO_IMPORTACAO] CHAR(1), IP_SERVER_NUVEM VARCHAR(100), [PRAZO_BLOQUEIO] INTEGER ) ");
            dbSQLite.execSQL(sql.toString());
            Log.d("CREATE_TB_CONFIG", "tabela criada com sucesso");
        } catch (SQLException ex) {
            Log.d("CREATE_TB_CONFIG", ex.getMessage());
        }
    }

    private void criaTabelaParcelamento(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // No key, so several rows may share the same _ID and NDUP.
        sql.append("CREATE TABLE IF NOT EXISTS PARCELAMENTO([_ID] INTEGER, [NDUP] INTEGER, DTVENCTO DATE, VALOR NUMERIC(15,2) ) ");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaClientes(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so each _id is unique.
            // Creation errors are logged and swallowed.
            sql.append("CREATE TABLE IF NOT EXISTS CLIENTES( [_id] INTEGER PRIMARY KEY NOT NULL,");
            sql.append("[NOME] VARCHAR(100), [ENDERECO] VARCHAR(100), [BAIRRO] VARCHAR(100), [CODCID] INTEGER, ");
            sql.append("[NOMECID] VARCHAR(100), [CEP] VARCHAR(8), [FONE] VARCHAR(12), [CONTATO] VARCHAR(100), ");
            sql.append("[CPF] VARCHAR(11), [CNPJ] VARCHAR(14), [IE] VARCHAR(14), [CELULAR] VARCHAR(12), ");
            sql.append("[EMAIL] VARCHAR(100), [UF] VARCHAR(2), [NUMERO] VARCHAR(10), [RG] VARCHAR(14), [TIPO_PESSOA] VARCHAR(1), ");
            sql.append("[DEVEDOR] CHAR(1), [OBSERVACAO] Blob, [FANTASIA] VARCHAR(100), [ROTA] INTEGER, [RESTRICAO_SPC] Char(1), ");
            sql.append("[FPAGTO_BOLETO] Char(1), [FPAGTO_CHEQUE] Char(1), [LIMITE] NUMERIC(15,2), [NOMEFANTASIA] VARCHAR(100), ");
            sql.append("[TELEFONE2] VARCHAR(20), [CELULAR2] VARCHAR(20), [RESPONSAVEL] VARCHAR(60), [REFCOMERCIAL] VARCHAR(60), ");
            sql.append("[REFCOMERCIAL2] VARCHAR(60), [VENDEDOR] INTEGER, [PENDENTE_ENVIO] VARCHAR(1), [PADRAO_PESQ_CLIENTES] Char(1), ");
            sql.append("[TAB_PRECO] INTEGER, [COMPLEMENTO] VARCHAR(100), [DIAS_SEM_COMPRAR] INTEGER, [venda_online] Char(1) )");
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex){
            Log.d("CRIAR_TB_CLIENTE", ex.getMessage());
        }
    }

    private void criarTabelaProdutos(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // Dropped and recreated empty on every upgrade. The drop also removes idx_prod_desc along
        // with the table.
        sql.append("CREATE TABLE IF NOT EXISTS PRODUTO ([_id] INTEGER PRIMARY KEY NOT NULL, [CODBARRA] VARCHAR(20), [DESCRICAO] VARCHAR(100),");
        sql.append("[CODGRUPO] INTEGER, [CODMARCA] INTEGER, [UNID_C] VARCHAR(6), [UNID_V] VARCHAR(6), [PRECO_C] NUMERIC(15,2),");
        sql.append("[PRECO_V] Float, [TRIB] VARCHAR(6), [SALDO] NUMERIC(15,2), [CST] VARCHAR(3), ");
        sql.append("[IMPRIME] VARCHAR(1), [CONTEM] INTEGER, [FORNECEDOR] INTEGER, [SUB_GRUPO] INTEGER, [TIPO] VARCHAR(1), ");
        sql.append("[QTD_SELECIONADO] NUMERIC(9,2), [SEM_ESTOQUE_FISCAL] CHAR(1), [TOTAL_ITEM_SELECIONADO] NUMERIC(9,2), ");
        sql.append("[PERCENT_MAXIMO_DESCONTO] NUMERIC(7,2), [PROMOCAO] VARCHAR(1), [DATAI_PROMO] DATE, [DATAF_PROMO] DATE, [PRECO_PROMO] NUMERIC(9,2), ");
        sql.append("[GRADE] VARCAHR(1), [LIGACAO] INTEGER, [PRECO_SELECIONADO] Numeric(9,2), [NOME_GRUPO] VARCHAR(60), [NOME_MARCA] VARCHAR(60), ");
        sql.append("[OBSERVACAO] VARCHAR(100), [CODIGO_EMPRESA] Integer, [OBS_ITEM] Varchar(255), [ESTOQUE_FISICO] Numeric(9,2), [APLICACAO] VARCHAR(100), ");
        sql.append("[REFERENCIA] VARCHAR(20) ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaImageBase64(SQLiteDatabase dbSQLite) {

        StringBuilder sql = new StringBuilder();
        // Not in excluirTabelas, so stored images survive upgrades in whatever layout the table
        // was first created with.
        sql.append("CREATE TABLE IF NOT EXISTS IMAGE_BASE64 ([_id] INTEGER PRIMARY KEY NOT NULL, [ID_PRODUTO] INTEGER, [EMPRESA] INTEGER,");
        sql.append("[COD_IMAGEM] TEXT)");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaFpagto(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create Table if not exists FPAGTO( ");
        sql.append("[_ID] INTEGER PRIMARY KEY NOT NULL, [DESCRICAO] VARCHAR(100), ");
        sql.append("[JUROS] NUMERIC(9,2), [DESCONTO] NUMERIC(9,2), [P1] INTEGER, ");
        // Twelve fixed columns, P1 to P12, hold the per-row values. More than twelve cannot be
        // stored without a schema change.
        sql.append("[P2] INTEGER, [P3] INTEGER, [P4] INTEGER, [P5] INTEGER, [P6] INTEGER, ");
        sql.append("[P7] INTEGER, [P8] INTEGER, [P9] INTEGER, [P10] INTEGER, ");
        sql.append("[P11] INTEGER, [P12] INTEGER, [VL_MINIMO_PEDIDO] NUMERIC(9,2) )");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaInfoClientes(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // One row per _id, so inserting an _id that already exists fails unless the insert names a
        // conflict strategy.
        sql.append("CREATE TABLE IF NOT EXISTS INFO_CLIENTES( [_id] INTEGER PRIMARY KEY NOT NULL,");
        sql.append("[dt_cadastro] VARCHAR(10), [ncompras] integer, [total_compras] Numeric(15,2), [VL_MEDIO_COMPRAS_PAGA] Numeric(15,2),");
        sql.append("[VL_MAIOR_COMPRA_PAGA] Numeric(15,2), [NUM_PREST_PAGAS] Integer, [TOT_PREST_PAGAS] Numeric(15,2), [VL_MEDIO_PREST_PAGAS] Numeric(15,2),");
        sql.append("[VL_MAIOR_PREST_PAGA] Numeric(15,2), [NUM_PREST_PENDENTES] Integer, [PREST_ATRASO_EM_ABERTO] Integer, [MAIOR_ATRASO_EM_ABERTO] Integer,");
        sql.append("[PREST_PAGA_EM_ATRASO] Integer, [MAIOR_ATRASO_PAGO] Integer, [MEDIA_ATRASO_PAGO] Numeric(15,2), [PREST_PAGA_NO_VENCTO] Integer,");
        sql.append(" [PREST_PAGA_ANTES_VENCTO] Integer, [VL_DEBITO] Numeric(15,2), [TOT_PREST_ATRASO] Numeric(15,2), [TOT_PREST_VENCER] Numerci(15,2) )");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaItensPedido(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // No primary key, so nothing stops two rows with the same _ID and NITEM. The table
        // survives upgrades through ITENS_PEDIDOBKP.
        sql.append("CREATE TABLE IF NOT EXISTS ITENS_PEDIDO ([_ID] INTEGER, [NITEM] INTEGER, [QTDE] NUMERIC(15,2), ");
        sql.append("[UNITARIO] NUMERIC(15,2), [TOTAL] NUMERIC(15,2), [CODPROD] INTEGER, [DESCRICAO] VARCHAR(100),");
        sql.append("[CODBARRA] VARCHAR(20), [OBSITEM] VARCHAR(300), [PCOMISSAO] NUMERIC(7,2), [VCOMISSAO] NUMERIC(15,2), ");
        sql.append("[VL_CREDITO] NUMERIC(9,2) ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaItensPedidoBKP(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // Same column list as ITENS_PEDIDO. onUpgrade drops and recreates this table just before
        // the backup step, so it has this layout whenever the Util copy runs.
        sql.append("CREATE TABLE IF NOT EXISTS ITENS_PEDIDOBKP ([_ID] INTEGER, [NITEM] INTEGER, [QTDE] NUMERIC(15,2), ");
        sql.append("[UNITARIO] NUMERIC(15,2), [TOTAL] NUMERIC(15,2), [CODPROD] INTEGER, [DESCRICAO] VARCHAR(100),");
        sql.append("[CODBARRA] VARCHAR(20), [OBSITEM] VARCHAR(300), [PCOMISSAO] NUMERIC(7,2), [VCOMISSAO] NUMERIC(15,2), ");
        sql.append("[VL_CREDITO] NUMERIC(9,2) ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaPreco(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS TABELA_PRECO ( ");
        sql.append("[_ID] INTEGER PRIMARY KEY NOT NULL, [DESCRICAO] VARCHAR(100), [PERCENTUAL] NUMERIC(9,2), ");
        sql.append("[VALOR_PROD] NUMERIC(9,2), [TIPO_PERCENTUAL] VARCHAR(1), [QTD_MIN_PECAS] INTEGER)");
        dbSQLite.execSQL(sql.toString());
    }

    private void criaTabelaProdTabPreco(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            // Both statements share one try, so if the CREATE TABLE fails the index is not
            // attempted either.
            sql.append("CREATE TABLE IF NOT EXISTS PROD_TAB_PRECO_REPRESENT ( [_ID] INTEGER, [ID_PROD] INTEGER, [PERCENTUAL] NUMERIC(9,2),");
            sql.append("[VALOR_PROD] NUMERIC(9,2), [TIPO_PERCENTUAL] VARCHAR(1) ");
            sql.append(")");
            dbSQLite.execSQL(sql.toString());
            // Has no IF NOT EXISTS. In an upgrade, the first criarTabelas pass follows
            // excluirTabelas and creates the index, and the second pass reaches the catch.
            dbSQLite.execSQL("create index idx_tab_preco_1 on PROD_TAB_PRECO_REPRESENT (_id, id_prod)");
        } catch (Exception ex) {
            // falha ignorada (ex.: índice já existente)
        }
    }

    private void criarTabelaMensagem(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // The lower-case name still matches excluirTabelas' DROP, because SQLite compares table
        // names case-insensitively.
        sql.append("create table if not exists cadastro_mensagens ([_id] integer primary key not null, [data] Date,");
        sql.append("[assunto] varchar(100), [visto] char(1), [remetente] varchar(100), [mensagem] varchar(3000))");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaAtualizacaoDados(SQLiteDatabase dbSQLite){
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists atualiza_dados ([_id] integer primary key not null, [data] Date)");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaRotas(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // No key, so duplicate _ID values are accepted.
        sql.append("CREATE TABLE IF NOT EXISTS ROTA ([_ID] INTEGER, [DESCRICAO] VARCHAR(50) )");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaDupReceber(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS DUP_RECEBER ([_id] INTEGER NOT NULL,  [NDUP] INTEGER NOT NULL, [SDUP] CHAR(3) NOT NULL,");
        sql.append("[CLIENTE] INTEGER, [DTEMISSAO] DATE, [DTVENCTO] DATE, [VALOR] NUMERIC(15,2), [VAL_PAGO] NUMERIC(15,2), ");
        // Composite key: one row per NDUP and SDUP under a given _id. Inserting the same triple
        // again fails with a constraint error.
        sql.append("[ID_PEDIDO] Integer, [ATRASO] INTEGER,  primary key (_id, ndup, sdup)");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaItensDebito(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists ITENS_DEBITO(");
        sql.append("[_id] Integer not null, [nItem] Integer not null, [codProd] Integer,");
        sql.append("[descricao] varchar(100), [qtde] Numeric(9,2),");
        // Keyed by (_id, nItem), so item numbers must be distinct within each _id.
        sql.append("[valorUnitario] Numeric(9,2), [valorTotal] Numeric(9,2), primary key(_id,nItem))");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaUsuario(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            // Not dropped by excluirTabelas. onUpgrade carries its rows over through USUARIOBKP
            // and recreates it. Errors are logged and swallowed like those for CLIENTES.
            sql.append("Create table if not exists USUARIO( ");
            sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, [NOME] VARCHAR(100), [SENHA] VARCHAR(32), ");
            sql.append("[ALTERA_PRECO] CHAR(1), [IMPORT_TODOS_CLIENTES] CHAR(1), ");
            sql.append("[BLOQUEADO] CHAR(1), [EMAIL] VARCHAR(100), [PERMITIR_ACRESCIMO] CHAR(1), [CPF] CHAR(11), ");
            sql.append("[VENDA_ONLINE] CHAR(1) ) ");
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex){
            Log.d("ERRO_CRIAR_TB_USUARIO", ex.getMessage());
        }
    }

    /**
     * Has every USUARIO column.
     */
    private void criarTabelaUsuarioBKP(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("Create table if not exists USUARIOBKP(                                                   ");
            sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, [NOME] VARCHAR(100), [SENHA] VARCHAR(32),            ");
            sql.append("[ALTERA_PRECO] CHAR(1), [IMPORT_TODOS_CLIENTES] CHAR(1),                                 ");
            sql.append("[BLOQUEADO] CHAR(1), [EMAIL] VARCHAR(100), [PERMITIR_ACRESCIMO] CHAR(1), [CPF] CHAR(11), ");
            sql.append("[VENDA_ONLINE] CHAR(1) ) ");
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex){
            Log.d("ERRO_TB_USUARIO_BKP", ex.getMessage());
        }
    }

    private void criarTabelaPedido(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // Not in excluirTabelas. Its rows pass through PEDIDOBKP during an upgrade, and the table
        // is recreated with this column list.
        sql.append("CREATE TABLE IF NOT EXISTS PEDIDO ([_ID] INTEGER PRIMARY KEY NOT NULL, [DATA] DATE, [HORAS] TIME, [TOTAL_BRUTO] NUMERIC(15,2),");
        sql.append("[DESCONTO] NUMERIC(15,2), [TOTAL_LIQUIDO] NUMERIC(15,2), [VENDEDOR] INTEGER, [CLIENTE] INTEGER, [STATUS] VARCHAR(40), ");
        sql.append("[FPAGTO] INTEGER, [PREV_ENTREGA] VARCHAR(10), [QTDE_PECAS] INTEGER, [TIPO_DESCONTO] VARCHAR(1), [OBS] VARCHAR(300),[ID_TAB_PRECO] INTEGER, ");
        sql.append("[CODIGO_EMPRESA] Integer, [COND_PAGTO] INTEGER, [LOTE_ENVIO] INTEGER, [PEDIDO_NOVO] CHAR(1), [CPF_CNPJ] VARCHAR(20), [EXCLUIDO] CHAR(1), ");
        sql.append("[ACRESCIMO] NUMERIC(9,2), [NOME_CLIENTE] VARCHAR(100), [CIDADE_UF] VARCHAR(155), [venda_online] CHAR(1) ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaPedidoBKP(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // Same columns as PEDIDO, rebuilt fresh by onUpgrade before each backup.
        sql.append("CREATE TABLE IF NOT EXISTS PEDIDOBKP ([_ID] INTEGER PRIMARY KEY NOT NULL, [DATA] DATE, [HORAS] TIME, [TOTAL_BRUTO] NUMERIC(15,2),");
        sql.append("[DESCONTO] NUMERIC(15,2), [TOTAL_LIQUIDO] NUMERIC(15,2), [VENDEDOR] INTEGER, [CLIENTE] INTEGER, [STATUS] VARCHAR(40), ");
        sql.append("[FPAGTO] INTEGER, [PREV_ENTREGA] VARCHAR(10), [QTDE_PECAS] INTEGER, [TIPO_DESCONTO] VARCHAR(1), [OBS] VARCHAR(300),[ID_TAB_PRECO] INTEGER, ");
        sql.append("[CODIGO_EMPRESA] Integer, [COND_PAGTO] INTEGER, [LOTE_ENVIO] INTEGER, [PEDIDO_NOVO] CHAR(1), [CPF_CNPJ] VARCHAR(20), [EXCLUIDO] CHAR(1), ");
        sql.append("[ACRESCIMO] NUMERIC(9,2), [NOME_CLIENTE] VARCHAR(100), [CIDADE_UF] VARCHAR(155), [venda_online] CHAR(1) ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }



    private void criaTabelaEmpresa(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        // Dropped and recreated empty on every upgrade.
        sql.append("Create Table if not exists EMPRESA ");
        sql.append("( [_id] Integer primary key not null, [razao] varchar(100), [dir_galeria_fotos] varchar(50), ");
        sql.append("[BloquearDescPorValor] Varchar(1),  [PercentMaxDesconto] Numeric(6,2), [ENDERECO] VARCHAR(100), ");
        sql.append("[BAIRRO] VARCHAR(100), [CEP] VARCHAR(10), [NUMERO] VARCHAR(20), [CIDADE] VARCHAR(100), ");
        sql.append("[UF] CHAR(2), [FONE] VARCHAR(20), [EMAIL] VARCHAR(155) ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaClientesInativos(SQLiteDatabase dbSQLite){
        StringBuilder sql = new StringBuilder();
        // No key, so the same CODIGO can appear on several rows.
        sql.append("Create Table if not exists CLI_COMPRAS_INATIVOS");
        sql.append("([CODIGO] INTEGER, [NOME] VARCHAR(100), [FONE] VARCHAR(20), [CELULAR] VARCHAR(20), ");
        sql.append("[CIDADE] VARCHAR(100), [DT_ULT_COMPRA] DATE)");
        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaTamanhos(SQLiteDatabase dbSQLite){
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS TAMANHO(");
        sql.append("[_id] INTEGER NOT NULL PRIMARY KEY, [DESCRICAO] VARCHAR(100), [SELECIONADO] VARCHAR(1), [ORDENAR] INTEGER");
        sql.append(")");
        // Unlike the other creators, a failure here is shown through Util.alertOk on contexto
        // rather than logged or thrown. criarTabelas then carries on with the next table.
        try {
            dbSQLite.execSQL(sql.toString());
        } catch (Exception e) {
            Util.alertOk(contexto, "Erro ao criar Tabela de Tamanhos", "Atenção", null);
        }
    }

    public void criaTabelaCor(SQLiteDatabase dbSQLite){
        StringBuilder sql = new StringBuilder();
        // _ID is the primary key. SELECIONADA is an ordinary column stored alongside each row.
        sql.append("CREATE TABLE IF NOT EXISTS CAD_COR ([_ID] INTEGER NOT NULL PRIMARY KEY, ");
        sql.append("[DESCRICAO] VARCHAR(100), [SELECIONADA] VARCHAR(1) )");
        dbSQLite.execSQL(sql.toString());
    }

    public void criarTabelaGradeTam(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS GRADEPRODUTOS(");
        sql.append("[produto] integer not null, [cor] integer not null, [tamanho] integer not null, ");
        // One row per (produto, cor, tamanho) triple. A repeated triple violates the key.
        sql.append("[estoque] integer, [preco] numeric(9,2), primary key(produto, cor, tamanho)");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    public void criarTabDadosUltCompra(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS dadosUltCompra(");
        sql.append("[_id] INTEGER primary key not null, [produto] INTEGER, [qtd] numeric(9,2), ");
        sql.append("[valor_ult_compra] numeric(9,2), [dt_ult_compra] Date, [qtd_ult_compra] numeric(9,2), ");
        sql.append("[dias_sem_comprar] integer, [id_vendedor] integer, [id_cliente_ti] integer, [id_cliente] integer, ");
        // The double type gives qtdComprar REAL affinity, while the numeric(9,2) columns get
        // NUMERIC affinity.
        sql.append("[qtdComprar] double)");
        dbSQLite.execSQL(sql.toString());
    }

    public void criarTabelaControleVersao(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ControleVersao(");
        sql.append("[_id] INTEGER not null, [versao] VARCHAR(20), ");
        // Dropped on every upgrade, so rows written by CadastrarVersao7_2_4 do not survive an
        // upgrade.
        sql.append("[titulo] Varchar(255), [visto] CHAR(1), primary key (_id) )");
        dbSQLite.execSQL(sql.toString());
    }

    public void criarTabelaControleVersaoItem(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ControleVersaoItem(");
        sql.append("[idVersao] INTEGER NOT NULL, [nitem] INTEGER NOT NULL, [alteracao] Blob, ");
        // Keyed by (idVersao, nitem), which numbers the notes within each version. No foreign key
        // is declared, so SQLite does not check that idVersao exists in ControleVersao.
        sql.append("[linkVideo] Varchar(255), primary key(idVersao, nitem) )");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Builds one ControleVersaoBanco with a single ControleVersaoItem and hands both to
     * ControleVersaoDAO.insert. The DAO receives the caller's dbSQLite handle together with
     * contexto.
     */
    public void CadastrarVersao7_2_4(SQLiteDatabase dbSQLite) {
        ControleVersaoDAO controleVersaoDAO = new ControleVersaoDAO(contexto, dbSQLite);
        ControleVersaoBanco controleVersaoBanco = new ControleVersaoBanco();
        controleVersaoBanco.setVersao("7.2.4");
        controleVersaoBanco.setTitulo("Adicionado função de consulta de CNPJ de clientes online");
        // The entry is stored with visto set to N.
        controleVersaoBanco.setVisto("N");

        ControleVersaoItem controleVersaoItem = new ControleVersaoItem();
        controleVersaoItem.setAlteracao("Adicionado função de consulta de CNPJ de clientes online");

        StringBuffer texto = new StringBuffer();
        texto.append("Para acessar esta função, acesse a tela de listagem de clientes, abre a tela de inserção de um novo cliente, ");
        texto.append("pressione a tecla menu do dispositivo e clique no menu CONSULTAR CNPJ ");
        texto.append("na tela suspensa que aparecer digite o cnpj desejado e clique no botão consultar. ");
        texto.append("Aguarde a consulta ser processada e caso a consulta seja realizada com sucesso, a tela será preenchida com os dados do cliente ");
        controleVersaoItem.setAlteracao(texto.toString());
        controleVersaoItem.setLinkVideo("https://www.youtube.com/watch?v=SmuYsMAQbOM");
        // The item is added to the list returned by getItems before insert, so the DAO gets the
        // version and its item in one call.
        controleVersaoBanco.getItems().add(controleVersaoItem);
        controleVersaoDAO.insert(controleVersaoBanco);

    }

    /**
     * Returns false instead of throwing when the statement fails. criarTabelas discards the
     * result.
     */
    public boolean criarTabelaTabPrecoFPagto(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS TAB_PRECO_FPAGTO( ");
        sql.append("[ID_TAB_PRECO] INTEGER NOT NULL, [ID_FPAGTO] INTEGER NOT NULL, PRIMARY KEY (ID_TAB_PRECO, ID_FPAGTO)) ");
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same pattern as criarTabelaTabPrecoFPagto: true after the CREATE runs, false on any
     * exception.
     */
    public boolean criarTabelaCidades(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists cidades( ");
        sql.append("[ID] INTEGER NOT NULL PRIMARY KEY, ");
        sql.append("[NOME] VARCHAR(100), [UF] CHAR(2)  ");
        sql.append(")");
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keyed by the (idVendedor, idTabPreco) pair, so each pairing is stored once. Failures are
     * reported only through the boolean result.
     */
    public boolean criarTabelaPrecoVendedor(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists tabPrecoVendedor( ");
        sql.append("[idVendedor] INTEGER NOT NULL, ");
        sql.append("[idTabPreco] INTEGER NOT NULL, PRIMARY KEY(idVendedor, idTabPreco) ");
        sql.append(")");
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }



}
