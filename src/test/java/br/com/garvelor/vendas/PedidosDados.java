/*
 * Static fixtures for the order tests, written straight into the database the app opens itself,
 * through Conexao with the app's own database name and version, so the screens read them as their
 * own rows. preencher writes the settings, seller 4, customer CLIENTE, payment form 1, a price
 * table and three products. pedido adds orders that point at that seller, customer and payment
 * form. Each helper opens its own connection and closes it in finally, so no handle is held
 * between calls. valor reads a single value back for assertions.
 */
package br.com.garvelor.vendas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

/**
 * Test data for the order screens: settings, a seller, a customer, three products (one with a
 * colour x size grid), a payment form and a price table, written into the app's own database.
 */
final class PedidosDados {

	/**
	 * The customer _id written by preencher and by every order. The tests pass it as CODCLI.
	 */
	static final int CLIENTE = 10;

	private PedidosDados() {
	}

	/**
	 * Opens a new writable connection on each call. The caller must close it.
	 */
	static SQLiteDatabase abrir(Context ctx) {
		return new Conexao(ctx, Util.getDataBaseName(), null, Util.getVersaoDB()).getWritableDatabase();
	}

	/** ramo "C" is clothing: quantities only through the grid. */
	static void preencher(Context ctx, String ramo) {
		SQLiteDatabase db = abrir(ctx);
		try {
			// Settings row 1 with seller 4, NUM_PEDIDO 100 and import mode "A". DT_ULT_IMPORTACAO
			// is set to today.
			db.execSQL("insert into CONFIG_GERAL (_ID, VENDEDOR, NUM_PEDIDO, TAB_PRECO, RAMO_ATIVIDADE, MODO_IMPORTACAO, PADRAO_PESQUISA_PRODUTO, IP_SERVER_NUVEM, DT_ULT_IMPORTACAO) values (1, 4, 100, 0, ?, 'A', 'D', '', date('now'))", new Object[]{ramo});
			// The seller matches VENDEDOR in CONFIG_GERAL and in each order, and has an empty
			// password.
			db.execSQL("insert into USUARIO (_ID, NOME, SENHA, ALTERA_PRECO, BLOQUEADO) values (4, 'VENDEDOR', '', 'S', 'N')");
			db.execSQL("insert into CLIENTES (_id, NOME, ENDERECO, CNPJ, CPF, NOMECID, DEVEDOR, OBSERVACAO, TAB_PRECO, VENDEDOR) values (?, 'LOJA AZUL', 'RUA XV, 10', '11222333000181', '', 'CURITIBA - PR', 'N', '', 0, 4)", new Object[]{CLIENTE});
			db.execSQL("insert into FPAGTO (_id, descricao, vl_minimo_pedido) values (1, 'A VISTA', 0)");
			db.execSQL("insert into TABELA_PRECO (_ID, DESCRICAO) values (1, 'ATACADO')");
			// A price-table entry for product 1, with a percentage of 20 and type '-'.
			db.execSQL("insert into PROD_TAB_PRECO_REPRESENT (_ID, ID_PROD, PERCENTUAL, VALOR_PROD, TIPO_PERCENTUAL) values (1, 1, 20, 0, '-')");
			// CANETA allows up to 10 as its maximum discount. Only CAMISETA has GRADE "S".
			produto(db, 1, "CANETA", 10.0, 10, "N");
			produto(db, 2, "CADERNO", 25.0, 0, "N");
			produto(db, 3, "CAMISETA", 30.0, 0, "S");
			db.execSQL("insert into CAD_COR (_ID, DESCRICAO, SELECIONADA) values (1, 'AZUL', 'N'), (2, 'PRETO', 'N')");
			db.execSQL("insert into TAMANHO (_id, DESCRICAO, SELECIONADO, ORDENAR) values (1, 'P', 'N', 1), (2, 'M', 'N', 2)");
			// The grid has 2 colours × 2 sizes, making four rows for product 3, each with stock 5.
			// Size P costs 30 and size M costs 32.
			db.execSQL("insert into GRADEPRODUTOS (produto, cor, tamanho, estoque, preco) values (3, 1, 1, 5, 30), (3, 1, 2, 5, 32), (3, 2, 1, 5, 30), (3, 2, 2, 5, 32)");
		} finally {
			// Closed even when an insert fails, so no connection is left open.
			db.close();
		}
	}

	/**
	 * The barcode is "789" plus the id, so CADERNO (id 2) gets "7892", which each order line
	 * repeats.
	 */
	private static void produto(SQLiteDatabase db, int id, String descricao, double preco, double maxDesconto, String grade) {
		db.execSQL("insert into PRODUTO (_id, CODBARRA, DESCRICAO, UNID_V, PRECO_V, IMPRIME, PERCENT_MAXIMO_DESCONTO, PROMOCAO, GRADE, ESTOQUE_FISICO, CONTEM, QTD_SELECIONADO, TOTAL_ITEM_SELECIONADO, REFERENCIA) "
				+ "values (?, ?, ?, 'UN', ?, 'S', ?, 'N', ?, 50, 1, 0, 0, ?)",
				new Object[]{id, "789" + id, descricao, preco, maxDesconto, grade, "REF" + id});
	}

	/** An order with one line, stored as the order screen stores it. */
	static void pedido(Context ctx, int id, String status, double total) {
		SQLiteDatabase db = abrir(ctx);
		try {
			// The gross and net totals both equal total, with a discount of 0 and one piece. Order
			// 50 stores 25 in both.
			db.execSQL("insert into PEDIDO (_ID, DATA, HORAS, TOTAL_BRUTO, DESCONTO, TOTAL_LIQUIDO, VENDEDOR, CLIENTE, STATUS, FPAGTO, COND_PAGTO, PREV_ENTREGA, QTDE_PECAS, TIPO_DESCONTO, OBS, ID_TAB_PRECO, NOME_CLIENTE) "
					+ "values (?, date('now'), '10:00:00', ?, 0, ?, 4, ?, ?, 1, 1, '', 1, '$', '', 0, 'LOJA AZUL')",
					new Object[]{id, total, total, CLIENTE, status});
			// The line's _ID is the order's id. It holds quantity 1 at a unit price equal to the
			// order total.
			db.execSQL("insert into ITENS_PEDIDO (_ID, NITEM, QTDE, UNITARIO, TOTAL, CODPROD, DESCRICAO, CODBARRA, OBSITEM) values (?, 1, 1, ?, ?, 2, 'CADERNO', '7892', '')",
					new Object[]{id, total, total});
		} finally {
			db.close();
		}
	}

	/** The first column of the first row, or null. */
	static String valor(Context ctx, String sql, Object... args) {
		SQLiteDatabase db = abrir(ctx);
		// rawQuery takes string arguments, so each argument goes through String.valueOf. With no
		// arguments, the array is empty.
		String[] texto = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			texto[i] = String.valueOf(args[i]);
		}
		// The cursor closes before finally closes the database. A query with no rows returns null.
		try (Cursor c = db.rawQuery(sql, texto)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}
}
