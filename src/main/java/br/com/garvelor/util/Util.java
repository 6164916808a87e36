/*
 * Static helpers used across the sales app, grouped by area. The database helpers that take only a
 * Context open their own connection through criaDatabase and close it in a finally block; those
 * given a SQLiteDatabase use the caller's handle and leave it open. The first CONFIG_GERAL row
 * supplies the server addresses, and ConfigGeralDAO supplies the seller, batch and order number.
 * The backup pairs copy PEDIDO, ITENS_PEDIDO, USUARIO and CONFIG_GERAL into their BKP tables and
 * back by shared column names, so each Backup has to run before a table is rebuilt and its
 * Restaura after. The rest shows dialogs, formats and checks Brazilian numbers and documents,
 * turns server JSON into bean lists with one Gson setup, and starts the order sending and the
 * message and goal downloads.
 */
package br.com.garvelor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.io.ByteArrayInputStream;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.objetos.RelVendasProdutoClass;
import br.com.ellemex.DAO.CadMensagensDAO;
import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.importacao.EnviaPedidos;
import br.com.garvelor.importacao.EnviaPedidosConfeccao;
import br.com.garvelor.importacao.ImportaCliInativosJSON;
import br.com.garvelor.importacao.ImportarMetasVendasJSON;
import br.com.garvelor.importacao.WebService;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shared helpers of the app: database name and version, the seller's settings, dialogs, formats,
 * document checks, JSON lists, backup of the tables kept across a schema upgrade and local
 * storage.
 */
public class Util {

	/** Value of ContextCompat.checkSelfPermission when the permission is not granted. */
	public static final int PERMISSAO_NEGADA = PackageManager.PERMISSION_DENIED;
	/** Request code of the write-storage permission request. */
	public static final int WRITE_EXTERNAL_STORAGE = 101;
	/** Request code of the order edit started from the orders-by-date report. */
	public static final int REL_PEDIDOS_EDITAR = 102;

	/**
	 * File name given to Conexao; changing it makes the helper open a different, new database file
	 * instead of renaming the existing one.
	 */
	private static final String DATABASE_NAME = "vendas.db";
	/** Raising this runs Conexao.onUpgrade on existing databases. */
	private static final int VERSAO_DB = 60;
	/**
	 * SharedPreferences file shared by getNumeroSerie and the float storage helpers.
	 */
	private static final String LOCAL_STORAGE = "vendas_local_storage";
	/**
	 * On Android O and later a notification must be posted on an existing channel, so
	 * showNotification creates this one before each post.
	 */
	private static final String CANAL_NOTIFICACAO = "vendas";

	/**
	 * Indexed by month minus one in getNomeMes.
	 */
	private static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
			"Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

	// Index 0 is the placeholder "UF", which ActivityCadClientes counts as no state picked.
	private static final String[] ESTADOS = {"UF", "AC", "AL", "AP", "AM", "BA", "CE", "DF", "ES", "GO", "MA",
			"MT", "MS", "MG", "PA", "PB", "PR", "PE", "PI", "RJ", "RN", "RS", "RO", "RR", "SC", "SP", "SE", "TO"};

	// ************* BANCO DE DADOS ****************

	public static String getDataBaseName() {
		return DATABASE_NAME;
	}

	public static int getVersaoDB() {
		return VERSAO_DB;
	}

	/**
	 * Each call builds a new Conexao and opens the database for writing; the caller owns the
	 * returned handle and must close it.
	 */
	public static SQLiteDatabase criaDatabase(Context contexto) {
		Conexao conexao = new Conexao(contexto, getDataBaseName(), null, getVersaoDB());
		return conexao.getWritableDatabase();
	}

	/**
	 * Builds a new ConfigGeralDAO on the caller's handle each time, so the getters below read the
	 * current settings and nothing is cached here.
	 */
	private static ConfigGeralBean getConfig(Context contexto, SQLiteDatabase db) {
		return new ConfigGeralDAO(contexto, db).getGeralBean();
	}

	public static int getVendedor(Context contexto, SQLiteDatabase db) {
		return getConfig(contexto, db).getVendedor();
	}

	/** Batch number of the last order sending (CONFIG_GERAL.LOTE). */
	public static int getLote(Context contexto, SQLiteDatabase db) {
		return getConfig(contexto, db).getLote();
	}

	/** PATH_SERVIDOR, IP_SERVIDOR and USAR_IP_SERVIDOR of CONFIG_GERAL ("" when unset). */
	private static String[] enderecosServidor(SQLiteDatabase db) {
		// Each entry stays "" when CONFIG_GERAL has no rows, so callers can compare the values
		// without null checks.
		String[] end = {"", "", ""};
		// Only the row with the lowest _id is read.
		Cursor dados = db.rawQuery("select path_servidor, ip_servidor, usar_ip_servidor from CONFIG_GERAL order by _id", null);
		if (dados.moveToFirst()) {
			for (int i = 0; i < end.length; i++) {
				// Column i of the query fills end[i]; nulls become "" and spaces are trimmed, so a
				// blank setting counts as unset.
				end[i] = naoNulo(dados.getString(i)).trim();
			}
		}
		dados.close();
		return end;
	}

	/** SOAP address: IP_SERVIDOR when USAR_IP_SERVIDOR is 'S', PATH_SERVIDOR otherwise. */
	public static String getWebService(SQLiteDatabase db, Context contexto) {
		String[] end = enderecosServidor(db);
		String path = end[0];
		String ip = end[1];
		String usarIp = end[2];
		// The IP is chosen only when the flag is S, in any case, and an IP is stored; with the
		// flag set but no IP, the path is returned.
		if ("S".equalsIgnoreCase(usarIp) && !ip.isEmpty()) {
			return ip;
		}
		return path;
	}

	/** The address that getWebService does not pick, used when the first one is down. */
	public static String BuscarIpAlternativo(SQLiteDatabase db) {
		String[] end = enderecosServidor(db);
		String path = end[0];
		String ip = end[1];
		String usarIp = end[2];
		// With the flag S, or no path stored, the path is the alternative, falling back to the IP
		// when the path is empty. Otherwise the IP is the alternative, falling back to the path.
		// Examples: flag S with both set gives the path, while getWebService gives the IP; flag N
		// with only an IP gives the IP, while getWebService gives the empty path.
		if ("S".equalsIgnoreCase(usarIp) || path.isEmpty()) {
			return path.isEmpty() ? ip : path;
		}
		return ip.isEmpty() ? path : ip;
	}

	/**
	 * Opens and closes its own connection, for callers that hold no database handle.
	 */
	public static String getIpAlternativo(Context contexto) {
		SQLiteDatabase db = criaDatabase(contexto);
		try {
			return BuscarIpAlternativo(db);
		} finally {
			db.close();
		}
	}

	/**
	 * Device id sent to the server as numero_serie. ANDROID_ID needs no permission; when it is
	 * not available a random id is made once and kept in local storage.
	 */
	public static String getNumeroSerie(Context contexto) {
		String id = null;
		try {
			// A failed lookup is treated like a null or blank ANDROID_ID and falls through to the
			// stored id.
			id = Settings.Secure.getString(contexto.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			id = null;
		}
		if (id != null && !id.trim().isEmpty()) {
			return id.trim();
		}
		SharedPreferences prefs = contexto.getSharedPreferences(LOCAL_STORAGE, Context.MODE_PRIVATE);
		id = prefs.getString("numero_serie", null);
		// The random id, 16 hex characters of a UUID with its dashes removed, is made only on the
		// first call that needs it. Later calls read it back, so it stays the same until the app's
		// data is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			prefs.edit().putString("numero_serie", id).commit();
		}
		return id;
	}

	/** Next order number: one past both CONFIG_GERAL.NUM_PEDIDO and the highest stored order. */
	public static int getNumPedido(Context contexto) {
		SQLiteDatabase db = criaDatabase(contexto);
		try {
			int numPedido = getConfig(contexto, db).getNum_pedido();
			Cursor dados = db.rawQuery("select coalesce(max(_id),0) from PEDIDO", null);
			// Taking the larger of the stored counter and max(PEDIDO._id) keeps the next number
			// above every saved order even when NUM_PEDIDO lags. Example: NUM_PEDIDO 40 and max
			// _id 42 give 43; an empty PEDIDO (coalesce gives 0) with NUM_PEDIDO 40 gives 41.
			if (dados.moveToFirst() && dados.getInt(0) > numPedido) {
				numPedido = dados.getInt(0);
			}
			dados.close();
			return numPedido + 1;
		} finally {
			db.close();
		}
	}

	/** Stores the number of the order just saved as the last one used. */
	public static void atualizaNumPedido(int numPedido, Context contexto) {
		SQLiteDatabase db = criaDatabase(contexto);
		try {
			// With no where clause, every CONFIG_GERAL row gets the number.
			db.execSQL("update CONFIG_GERAL set NUM_PEDIDO = ?", new Object[]{numPedido});
		} finally {
			db.close();
		}
	}

	/** Days since the last full import (DT_ULT_IMPORTACAO). */
	public static long getNumDiasImport(Context contexto) {
		SQLiteDatabase db = criaDatabase(contexto);
		try {
			Date ultima = getConfig(contexto, db).getDT_ULT_IMPORTACAO();
			// diasEntre cuts both moments to yyyy-MM-dd, so the result counts whole calendar days
			// whatever the time of day.
			return diasEntre(ultima, getDataAtual());
		} finally {
			db.close();
		}
	}

	/** Whether the logged seller may change the sale price (USUARIO.ALTERA_PRECO = 'S'). */
	public static boolean getPermiteAlterarPreco(Context contexto) {
		SQLiteDatabase db = criaDatabase(contexto);
		try {
			int vendedor = getVendedor(contexto, db);
			// The seller code from the settings is looked up in USUARIO; a missing user, or any
			// value other than S (ignoring case and spaces), denies price changes.
			Cursor dados = db.rawQuery("select altera_preco from USUARIO where _id = ?", new String[]{String.valueOf(vendedor)});
			boolean permite = dados.moveToFirst() && "S".equalsIgnoreCase(naoNulo(dados.getString(0)).trim());
			dados.close();
			return permite;
		} finally {
			db.close();
		}
	}

	/** Whether the customer has a message (CLIENTES.OBSERVACAO) to show before an order. */
	public static boolean getObsCliente(Context contexto, int codCliente) {
		SQLiteDatabase db = criaDatabase(contexto);
		try {
			Cursor dados = db.rawQuery("select observacao from CLIENTES where _id = ?", new String[]{String.valueOf(codCliente)});
			// A customer who is not found, or whose OBSERVACAO holds only spaces, gives false.
			boolean temObs = dados.moveToFirst() && !naoNulo(dados.getString(0)).trim().isEmpty();
			dados.close();
			return temObs;
		} finally {
			db.close();
		}
	}

	/** Sale price of a product in a price table, as ProdutoDAO.getProdutos works it out. */
	public static double getPrecoProduto(Context contexto, int produto, int tabPreco) {
		SQLiteDatabase db = criaDatabase(contexto);
		try {
			// The product code goes to getProdutos as text and only the first row is used; no
			// match gives 0.
			List<ProdutoBeanAux> lista = new ProdutoDAO(contexto, db).getProdutos(tabPreco, String.valueOf(produto));
			if (lista.isEmpty()) {
				return 0;
			}
			return lista.get(0).getPrecoV();
		} finally {
			db.close();
		}
	}

	/**
	 * Orders of one customer, newest first. A non-empty sql replaces the query; it must return
	 * _id, data (dd/MM/yyyy), total_liquido, status and the customer's name, in that order.
	 */
	public static List<DadosUltimoPedido> getUltPedidosCliente(Context contexto, int codCliente, String sql) {
		String[] argumentos = null;
		// Only a null or blank sql gets the default query with the customer bound as its argument.
		// A custom sql runs with no arguments, so any values must be written into it, or the
		// four-argument overload must be used.
		if (sql == null || sql.trim().isEmpty()) {
			sql = sqlUltimosPedidos() + " where pedido.cliente = ? order by pedido._id desc";
			argumentos = new String[]{String.valueOf(codCliente)};
		}
		return listaPedidos(contexto, sql, argumentos, codCliente);
	}

	/** The same with a query of one's own whose values are parameters (?). */
	public static List<DadosUltimoPedido> getUltPedidosCliente(Context contexto, int codCliente, String sql, String[] argumentos) {
		// codCliente is used only as the customer id of rows whose query has no id_cliente column.
		return listaPedidos(contexto, sql, argumentos, codCliente);
	}

	/** Orders not yet sent (status other than ENVIADO), of every customer. */
	public static List<DadosUltimoPedido> getPedidosPendentes(Context contexto) {
		// coalesce makes an order with a null status count as pending.
		String sql = sqlUltimosPedidos() + " where coalesce(pedido.status,'') <> 'ENVIADO' order by pedido._id desc";
		return listaPedidos(contexto, sql, null, 0);
	}

	private static String sqlUltimosPedidos() {
		// PEDIDO.data is read as yyyy-MM-dd, so characters 9-10 (day), 6-7 (month) and 1-4 (year)
		// rebuild it as dd/MM/yyyy. The name comes from CLIENTES when the id matches there, else
		// from the name saved on the order.
		return "select pedido._id, substr(pedido.data,9,2)||'/'||substr(pedido.data,6,2)||'/'||substr(pedido.data,1,4) as data, "
				+ "coalesce(pedido.total_liquido,0) as total_liquido, pedido.status, "
				+ "coalesce((select nome from clientes where clientes._id = pedido.cliente), pedido.nome_cliente) as cliente, "
				+ "pedido.cliente as id_cliente from pedido";
	}

	private static List<DadosUltimoPedido> listaPedidos(Context contexto, String sql, String[] argumentos, int codCliente) {
		List<DadosUltimoPedido> lista = new ArrayList<>();
		SQLiteDatabase db = criaDatabase(contexto);
		try {
			Cursor dados = db.rawQuery(sql, argumentos);
			// Columns 0 to 4 are read by position, so any query passed in must keep that order.
			// id_cliente and excluido are optional and found by name, since getColumnIndex gives
			// -1 for a column that is absent.
			while (dados.moveToNext()) {
				DadosUltimoPedido pedido = new DadosUltimoPedido();
				pedido.setId_pedido(dados.getInt(0));
				pedido.setData(dados.getString(1));
				pedido.setValorpedido(dados.getDouble(2));
				pedido.setStatus(naoNulo(dados.getString(3)));
				pedido.setNomeCliente(naoNulo(dados.getString(4)));
				int idCliente = dados.getColumnIndex("id_cliente");
				// The default queries select id_cliente; only a custom query without it falls back
				// to codCliente.
				pedido.setIdCliente(idCliente >= 0 ? dados.getInt(idCliente) : codCliente);
				int excluido = dados.getColumnIndex("excluido");
				// An order is marked deleted only when the column holds exactly "S", which is
				// case-sensitive here; queries without the column mark nothing deleted.
				pedido.setExcluido(excluido >= 0 && "S".equals(dados.getString(excluido)));
				lista.add(pedido);
			}
			dados.close();
		} finally {
			db.close();
		}
		return lista;
	}

	/** Sales per product: the query returns codprod, descricao, qtde, total and vl_credito. */
	public static List<RelVendasProdutoClass> getResumoProdutos(Context contexto, String sql, String[] argumentos) {
		List<RelVendasProdutoClass> lista = new ArrayList<>();
		SQLiteDatabase db = criaDatabase(contexto);
		try {
			// Read by position, so only the order of the query's columns matters, not their names;
			// numeric columns are narrowed to float.
			Cursor dados = db.rawQuery(sql, argumentos);
			while (dados.moveToNext()) {
				RelVendasProdutoClass item = new RelVendasProdutoClass();
				item.setCodProd(dados.getInt(0));
				item.setDescricao(dados.getString(1));
				item.setQtde(dados.getFloat(2));
				item.setTotal(dados.getFloat(3));
				item.setVl_credito(dados.getFloat(4));
				lista.add(item);
			}
			dados.close();
		} finally {
			db.close();
		}
		return lista;
	}

	// ************* BACKUP DAS TABELAS (Conexao.onUpgrade) ****************

	public static void BackupPedidos(SQLiteDatabase db) {
		// Paired with RestauraBackupPedidos, which copies the rows the other way; the same pairing
		// holds for the three tables below.
		copiarTabela(db, "PEDIDO", "PEDIDOBKP");
	}

	public static void BackupItensPedidos(SQLiteDatabase db) {
		copiarTabela(db, "ITENS_PEDIDO", "ITENS_PEDIDOBKP");
	}

	public static void BackupUsuarios(SQLiteDatabase db) {
		copiarTabela(db, "USUARIO", "USUARIOBKP");
	}

	public static void BackupConfigGeral(SQLiteDatabase db) {
		copiarTabela(db, "CONFIG_GERAL", "CONFIG_GERALBKP");
	}

	public static void RestauraBackupPedidos(SQLiteDatabase db) {
		copiarTabela(db, "PEDIDOBKP", "PEDIDO");
	}

	public static void RestauraBackupItensPedidos(SQLiteDatabase db) {
		copiarTabela(db, "ITENS_PEDIDOBKP", "ITENS_PEDIDO");
	}

	public static void RestauraBackupUsuarios(SQLiteDatabase db) {
		copiarTabela(db, "USUARIOBKP", "USUARIO");
	}

	public static void RestauraBackupConfigGeral(SQLiteDatabase db) {
		copiarTabela(db, "CONFIG_GERALBKP", "CONFIG_GERAL");
	}

	/** Copies every row of origem into destino, through the columns both tables have. */
	private static void copiarTabela(SQLiteDatabase db, String origem, String destino) {
		// Names are compared upper-cased, so case differences between the two schemas don't
		// matter. Columns that exist only in origem are dropped, and those only in destino get
		// their default or null.
		List<String> colunasDestino = colunas(db, destino);
		StringBuilder comuns = new StringBuilder();
		for (String coluna : colunas(db, origem)) {
			if (colunasDestino.contains(coluna.toUpperCase(Locale.ROOT))) {
				if (comuns.length() > 0) {
					comuns.append(", ");
				}
				// Brackets quote each name, so a column named like an SQL keyword still works in
				// the statement.
				comuns.append("[").append(coluna).append("]");
			}
		}
		if (comuns.length() == 0) {
			return;
		}
		// destino is emptied first, so a restore replaces its rows instead of clashing with
		// existing _id values.
		db.execSQL("delete from " + destino);
		db.execSQL("insert into " + destino + " (" + comuns + ") select " + comuns + " from " + origem);
	}

	private static List<String> colunas(SQLiteDatabase db, String tabela) {
		List<String> lista = new ArrayList<>();
		// table_info returns one row per column, with the column's name in the name field.
		Cursor dados = db.rawQuery("pragma table_info(" + tabela + ")", null);
		int colunaNome = dados.getColumnIndex("name");
		while (dados.moveToNext()) {
			lista.add(dados.getString(colunaNome).toUpperCase(Locale.ROOT));
		}
		dados.close();
		return lista;
	}

	// ************* MENSAGENS ****************

	private static boolean podeMostrarDialogo(Context contexto) {
		// A dialog needs a live Activity window; any other Context, or an Activity that is
		// finishing, gets a Toast instead in alertOk and msgError.
		return contexto instanceof Activity && !((Activity) contexto).isFinishing();
	}

	public static void alertOk(Context contexto, String mensagem, String titulo, DialogInterface.OnClickListener listener) {
		if (!podeMostrarDialogo(contexto)) {
			Toast.makeText(contexto, mensagem, Toast.LENGTH_LONG).show();
			return;
		}
		// Not cancelable, so the dialog closes only through OK, which runs the listener when one
		// is given.
		new AlertDialog.Builder(contexto)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setCancelable(false)
				.setPositiveButton("OK", listener)
				.show();
	}

	public static void mensagem(Context contexto, String mensagem, String titulo) {
		alertOk(contexto, mensagem, titulo, null);
	}

	public static void msgError(Context contexto, String mensagem, String titulo) {
		if (!podeMostrarDialogo(contexto)) {
			Toast.makeText(contexto, mensagem, Toast.LENGTH_LONG).show();
			return;
		}
		// A null title shows as Erro; unlike alertOk, this dialog can be dismissed with back.
		new AlertDialog.Builder(contexto)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(titulo == null ? "Erro" : titulo)
				.setMessage(mensagem)
				.setPositiveButton("OK", null)
				.show();
	}

	/** Yes/no question; the listener runs on "Sim" only. */
	public static void msgConfirm(Context contexto, String mensagem, DialogInterface.OnClickListener listener) {
		// This and mensagemExecute have no Toast fallback, so the context must be a running
		// Activity.
		new AlertDialog.Builder(contexto)
				.setTitle("Confirmação")
				.setMessage(mensagem)
				.setPositiveButton("Sim", listener)
				.setNegativeButton("Não", null)
				.show();
	}

	/** A message whose one button, named textoBotao, runs the listener. */
	public static void mensagemExecute(Context contexto, String mensagem, String titulo, String textoBotao,
									   DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(contexto)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setCancelable(false)
				.setPositiveButton(textoBotao, listener)
				.show();
	}

	public static void showNotification(Context contexto, String mensagem, String titulo) {
		NotificationManager manager = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second one, so this runs
			// on every call.
			manager.createNotificationChannel(new NotificationChannel(CANAL_NOTIFICACAO, "Vendas", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(contexto, CANAL_NOTIFICACAO)
				.setSmallIcon(android.R.drawable.stat_notify_sync)
				.setContentTitle(titulo)
				.setContentText(mensagem)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
				.setAutoCancel(true);
		// The title's hash is the notification id, so a new notification with the same title
		// replaces the earlier one; a null title uses id 0.
		manager.notify(titulo == null ? 0 : titulo.hashCode(), builder.build());
	}

	public static void ocultarTeclado(View view, Context contexto) {
		InputMethodManager imm = (InputMethodManager) contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean VerificaConexao(Context contexto) {
		ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// getActiveNetworkInfo is null when there is no active network, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ************* TELA ****************

	/** The screen size class (Configuration.SCREENLAYOUT_SIZE_*). */
	public static int getTamanhoTela(Activity activity) {
		// The mask keeps only the size bits of screenLayout, so the result compares directly with
		// the SCREENLAYOUT_SIZE_* constants.
		return activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/** Makes a list inside a scrolling screen as tall as all its rows, plus extra pixels. */
	public static void setTamanhoAdapter(ListAdapter adapter, ListView listView, int extra) {
		if (adapter == null) {
			return;
		}
		// Each row view is inflated from the adapter and measured with an unspecified size, so it
		// reports its natural height.
		int largura = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int altura = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(largura, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			altura += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		// Row heights plus one divider between each pair of rows, plus extra. Example: 3 rows of
		// 40 px, a 1 px divider and extra 10 give 120 + 2 + 10 = 132. A null adapter or missing
		// layout params leave the list unchanged.
		params.height = altura + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)) + extra;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	// ************* DATAS E NUMEROS ****************

	public static Date getDataAtual() {
		return new Date();
	}

	/** The date format of the database columns: yyyy-MM-dd. */
	public static SimpleDateFormat getFormatoData() {
		// A new instance on each call, since SimpleDateFormat keeps state while formatting and
		// parsing.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	private static long diasEntre(Date inicio, Date fim) {
		SimpleDateFormat formato = getFormatoData();
		try {
			// Formatting and then parsing drops the time of day, so two moments on the same date
			// give 0 and the day before gives 1; a parse failure gives 0.
			Date d1 = formato.parse(formato.format(inicio));
			Date d2 = formato.parse(formato.format(fim));
			return TimeUnit.MILLISECONDS.toDays(d2.getTime() - d1.getTime());
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Month name, 1 = Janeiro; "" outside 1..12. */
	public static String getNomeMes(int mes) {
		if (mes < 1 || mes > 12) {
			return "";
		}
		return MESES[mes - 1];
	}

	/** Rounds to casas decimal places with a BigDecimal rounding mode (e.g. BigDecimal.ROUND_UP). */
	public static double arredondar(double valor, int casas, int modo) {
		// The value is first cut to 10 places so that binary noise (0.1 * 3 = 0.30000000000000004)
		// does not move the result under ROUND_UP or ROUND_CEILING.
		BigDecimal numero = new BigDecimal(Double.toString(valor)).setScale(10, BigDecimal.ROUND_HALF_UP);
		// Example: 2.675 becomes 2.6750000000 and then 2.68 with ROUND_HALF_UP; Double.toString
		// keeps the short decimal form instead of the double's exact binary value.
		return numero.setScale(casas, modo).doubleValue();
	}

	public static double arredondar(double valor) {
		// Two places, half up: 1.005 gives 1.01.
		return arredondar(valor, 2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Formats a number with a DecimalFormat pattern. With moeda true the Brazilian separators and
	 * thousands grouping are used (1.234,50); otherwise the text keeps a '.' decimal point, so
	 * Double.parseDouble reads it back.
	 */
	public static String formatFloat(String padrao, double valor, boolean moeda) {
		DecimalFormat formato;
		if (moeda) {
			// A pattern with no comma gets #,## put in front to turn on grouping. Example: "0.00"
			// becomes "#,##0.00", so 1234.5 prints as 1.234,50.
			String comGrupo = padrao.contains(",") ? padrao : "#,##" + padrao;
			formato = new DecimalFormat(comGrupo, new DecimalFormatSymbols(new Locale("pt", "BR")));
		} else {
			// Example: "0.00" with 1234.5 gives 1234.50.
			formato = new DecimalFormat(padrao, DecimalFormatSymbols.getInstance(Locale.US));
		}
		return formato.format(valor);
	}

	// ************* TEXTOS E DOCUMENTOS ****************

	private static String naoNulo(String texto) {
		return texto == null ? "" : texto;
	}

	public static String somenteNumeros(String texto) {
		// \D removes every character that is not a digit; null gives "".
		return naoNulo(texto).replaceAll("\\D", "");
	}

	public static String removerAcentos(String texto) {
		// NFD splits each accented letter into its base letter and a combining mark, and \p{M}
		// deletes the marks, so "ação" becomes "acao".
		return Normalizer.normalize(naoNulo(texto), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	public static String MD5(String texto) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The text is hashed as UTF-8 bytes. Each byte is masked to 0-255 and printed as two
			// lowercase hex digits, giving 32 characters.
			byte[] hash = md.digest(naoNulo(texto).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			// Both exceptions are checked ones that the platform's required MD5 and UTF-8 support
			// do not raise in practice, so they are rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** Form body of a POST: key=value pairs joined by '&', URL-encoded. */
	public static String MapToString(Map<String, String> parametros) {
		StringBuilder corpo = new StringBuilder();
		try {
			for (Map.Entry<String, String> entrada : parametros.entrySet()) {
				// The & goes before every pair but the first. URLEncoder writes spaces as +, as
				// form encoding does, and a null value is sent as empty.
				if (corpo.length() > 0) {
					corpo.append("&");
				}
				corpo.append(java.net.URLEncoder.encode(entrada.getKey(), "UTF-8"));
				corpo.append("=");
				corpo.append(java.net.URLEncoder.encode(naoNulo(entrada.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return corpo.toString();
	}

	public static boolean isCPF(String cpf) {
		String numeros = somenteNumeros(cpf);
		// Eleven equal digits satisfy the check-digit math (each digit comes out equal to the
		// repeated one), so they are rejected first.
		if (numeros.length() != 11 || numeros.matches("(\\d)\\1{10}")) {
			return false;
		}
		return digitoCPF(numeros, 9) == numeros.charAt(9) - '0'
				&& digitoCPF(numeros, 10) == numeros.charAt(10) - '0';
	}

	private static int digitoCPF(String numeros, int tamanho) {
		int soma = 0;
		for (int i = 0; i < tamanho; i++) {
			// Weights run from tamanho+1 down to 2: 10..2 for the first check digit (tamanho 9)
			// and 11..2 for the second (tamanho 10). For the digits 111444777 the first sum is
			// 162, and 1620 mod 11 gives 3.
			soma += (numeros.charAt(i) - '0') * (tamanho + 1 - i);
		}
		int resto = (soma * 10) % 11;
		// soma*10 mod 11 lies in 0..10, and 10 maps to digit 0.
		return resto == 10 ? 0 : resto;
	}

	public static boolean isCNPJ(String cnpj) {
		String numeros = somenteNumeros(cnpj);
		// A string of one repeated digit is rejected before the check digits are computed.
		if (numeros.length() != 14 || numeros.matches("(\\d)\\1{13}")) {
			return false;
		}
		// One weight table serves both digits: the first uses its last 12 weights (5,4,3,2,9..2),
		// the second all 13 (6,5,4,3,2,9..2).
		int[] pesos = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
		return digitoCNPJ(numeros, 12, pesos) == numeros.charAt(12) - '0'
				&& digitoCNPJ(numeros, 13, pesos) == numeros.charAt(13) - '0';
	}

	private static int digitoCNPJ(String numeros, int tamanho, int[] pesos) {
		int soma = 0;
		for (int i = 0; i < tamanho; i++) {
			// pesos.length - tamanho aligns the weights to the right, so the start index is 1 for
			// tamanho 12 and 0 for tamanho 13.
			soma += (numeros.charAt(i) - '0') * pesos[pesos.length - tamanho + i];
		}
		int resto = soma % 11;
		// A remainder of 0 or 1 gives digit 0, otherwise 11 minus the remainder; for example a
		// remainder of 3 gives 8.
		return resto < 2 ? 0 : 11 - resto;
	}

	private static String aplicarMascara(String numeros, String mascara) {
		StringBuilder saida = new StringBuilder();
		int j = 0;
		// Each # takes the next digit and every other mask character is copied. The loop also
		// stops when the digits run out, but the callers pass exactly as many digits as the mask
		// has # signs.
		for (int i = 0; i < mascara.length() && j < numeros.length(); i++) {
			char c = mascara.charAt(i);
			saida.append(c == '#' ? numeros.charAt(j++) : c);
		}
		return saida.toString();
	}

	public static String formatCPF(String cpf) {
		String numeros = somenteNumeros(cpf);
		// Input without exactly 11 digits comes back as given, with null turned into "", so
		// partial text is left alone; text that is already formatted is rebuilt into the same
		// form.
		return numeros.length() == 11 ? aplicarMascara(numeros, "###.###.###-##") : naoNulo(cpf);
	}

	public static String formatCNPJ(String cnpj) {
		String numeros = somenteNumeros(cnpj);
		return numeros.length() == 14 ? aplicarMascara(numeros, "##.###.###/####-##") : naoNulo(cnpj);
	}

	public static String formatCEP(String cep) {
		String numeros = somenteNumeros(cep);
		return numeros.length() == 8 ? aplicarMascara(numeros, "#####-###") : naoNulo(cep);
	}

	/** Phone with area code: (##) ####-#### or, with 11 digits, (##) #####-####. */
	public static String formataFone(String fone) {
		String numeros = somenteNumeros(fone);
		if (numeros.length() == 10) {
			return aplicarMascara(numeros, "(##) ####-####");
		}
		if (numeros.length() == 11) {
			return aplicarMascara(numeros, "(##) #####-####");
		}
		// Eight digits are a number with no area code; any other length, such as 9, comes back
		// unchanged.
		if (numeros.length() == 8) {
			return aplicarMascara(numeros, "####-####");
		}
		return naoNulo(fone);
	}

	public static String formataCelular(String celular) {
		String numeros = somenteNumeros(celular);
		// Nine digits are a mobile number with no area code, handled here because formataFone
		// leaves 9 digits unformatted.
		if (numeros.length() == 9) {
			return aplicarMascara(numeros, "#####-####");
		}
		return formataFone(celular);
	}

	public static ArrayList<String> getEstadosBrasileiros() {
		// A new list on each call, so callers can change it without touching ESTADOS.
		return new ArrayList<>(Arrays.asList(ESTADOS));
	}

	// ************* ENVIO DE PEDIDOS ****************

	/** The order numbers in the server's reply to ConsultaPedidoAND. */
	public static List<Integer> formataListaPedidos(String xml) {
		List<Integer> lista = new ArrayList<>();
		// Each run of digits in the text becomes one order number, in the order found. Null or
		// empty text gives an empty list, and a run too long for an int throws
		// NumberFormatException.
		Matcher numeros = Pattern.compile("\\d+").matcher(naoNulo(xml));
		while (numeros.find()) {
			lista.add(Integer.valueOf(numeros.group()));
		}
		return lista;
	}

	public static boolean pesquisaPedidonaLista(int idPedido, List<Integer> lista) {
		// contains boxes idPedido and compares by equals; a null list counts as not found.
		return lista != null && lista.contains(idPedido);
	}

	// ************* JSON ****************

	/**
	 * Gson that fills the beans from the log-in sync (their field names are the server's JSON
	 * keys): dates as yyyy-MM-dd, and the database
	 * handle some beans keep is never read.
	 */
	private static Gson getGson() {
		// A new Gson is built for each list conversion.
		return new GsonBuilder()
				.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
					@Override
					public Date deserialize(JsonElement json, Type tipo, JsonDeserializationContext contexto) {
						// yyyy-MM-dd, optionally followed by a time; an empty date is no date.
						String texto = json.isJsonNull() ? "" : json.getAsString().trim();
						// Text shorter than 10 characters, blank or null included, gives null;
						// otherwise only the first 10 characters are parsed, so any time part is
						// dropped.
						if (texto.length() < 10) {
							return null;
						}
						try {
							return getFormatoData().parse(texto.substring(0, 10));
						} catch (ParseException e) {
							return null;
						}
					}
				})
				.setExclusionStrategies(new ExclusionStrategy() {
					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						// Fields are skipped by their declared type, so a JSON key matching one of
						// these fields is ignored.
						return f.getDeclaredClass() == SQLiteDatabase.class || f.getDeclaredClass() == Context.class;
					}

					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						// No class is excluded as a whole.
						return false;
					}
				})
				.create();
	}

	private static <T> List<T> jsonArrayToList(JsonArray array, Class<T[]> classe) {
		if (array == null) {
			return new ArrayList<>();
		}
		// Gson fills a T[] that is copied into a mutable ArrayList in the array's order; a null
		// result gives an empty list.
		T[] itens = getGson().fromJson(array, classe);
		return itens == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(itens));
	}

	/**
	 * The server sends one cpf_cnpj (11 digits a CPF, otherwise a CNPJ) and bloqueado (non-zero
	 * makes the customer a debtor, DEVEDOR 'S'); the other keys fill Clientes by name.
	 */
	public static List<Clientes> JsonArrayToClientesList(JsonArray array) {
		// The beans keep the array's order, so lista.get(i) was built from array.get(i); each
		// element must be a JSON object or getAsJsonObject throws.
		List<Clientes> lista = jsonArrayToList(array, Clientes[].class);
		for (int i = 0; i < lista.size(); i++) {
			JsonObject json = array.get(i).getAsJsonObject();
			Clientes cliente = lista.get(i);
			if (json.has("cpf_cnpj") && !json.get("cpf_cnpj").isJsonNull()) {
				String documento = json.get("cpf_cnpj").getAsString().trim();
				// Only the digit count decides the field; the text is stored as sent, trimmed,
				// punctuation included. Eleven digits go to cpf, and any other count goes to cnpj.
				if (somenteNumeros(documento).length() == 11) {
					cliente.setCpf(documento);
				} else {
					cliente.setCnpj(documento);
				}
			}
			if (json.has("bloqueado") && !json.get("bloqueado").isJsonNull()) {
				// getAsInt needs a number or numeric text; 0 gives N and any other value gives S.
				cliente.setDevedor(json.get("bloqueado").getAsInt() == 0 ? "N" : "S");
			}
		}
		return lista;
	}

	public static List<DadosUltCompraBean> JsonArrayToDadosUltCompra(JsonArray array) {
		// This and the converters below rely only on Gson's name matching and on the date and
		// exclusion rules of getGson.
		return jsonArrayToList(array, DadosUltCompraBean[].class);
	}

	public static List<CreditoCliente> JsonArrayToCreditoClientesList(JsonArray array) {
		return jsonArrayToList(array, CreditoCliente[].class);
	}

	public static List<DupReceberBean> JsonArrayToDuplicatasList(JsonArray array) {
		return jsonArrayToList(array, DupReceberBean[].class);
	}

	public static List<Produtos> JsonArrayToProdutosList(JsonArray array) {
		return jsonArrayToList(array, Produtos[].class);
	}

	public static List<Usuario> JsonArrayToUsuariosList(JsonArray array) {
		return jsonArrayToList(array, Usuario[].class);
	}

	public static List<FpagtoBean> JsonArrayToFpagtoList(JsonArray array) {
		return jsonArrayToList(array, FpagtoBean[].class);
	}

	public static List<Cor> JsonArrayToCoresList(JsonArray array) {
		return jsonArrayToList(array, Cor[].class);
	}

	public static List<Tamanho> JsonArrayToTamanhosList(JsonArray array) {
		return jsonArrayToList(array, Tamanho[].class);
	}

	public static List<GradeTamanho> JsonArrayToGradeTamanhosList(JsonArray array) {
		return jsonArrayToList(array, GradeTamanho[].class);
	}

	public static List<MetasVendasBean> JsonArrayToMetaVendasList(JsonArray array) {
		return jsonArrayToList(array, MetasVendasBean[].class);
	}

	public static List<ClientesCompraInativoBean> JsonArrayToCliInativosList(JsonArray array) {
		return jsonArrayToList(array, ClientesCompraInativoBean[].class);
	}

	// ************* ARMAZENAMENTO LOCAL E ARQUIVOS ****************

	public static void GravarDadosLocalStorage(Context contexto, String chave, float valor) {
		// apply writes to disk in the background, but the new value can be read at once through
		// GetFloatLocalStorage.
		contexto.getSharedPreferences(LOCAL_STORAGE, Context.MODE_PRIVATE).edit().putFloat(chave, valor).apply();
	}

	public static float GetFloatLocalStorage(Context contexto, String chave) {
		// A key that was never stored reads as 0.
		return contexto.getSharedPreferences(LOCAL_STORAGE, Context.MODE_PRIVATE).getFloat(chave, 0f);
	}

	/** Zips a file, or every file of a folder, into destino. */
	public static boolean CompactarZIP(String origem, String destino) {
		File arquivo = new File(origem);
		if (!arquivo.exists()) {
			return false;
		}
		// For a folder only the files directly inside it are added, and subfolders are skipped
		// below, not walked; entries are named by file name only, so the archive is flat.
		File[] arquivos = arquivo.isDirectory() ? arquivo.listFiles() : new File[]{arquivo};
		// FileOutputStream replaces any file at destino. try-with-resources closes the archive
		// before the method returns, so a failure while closing is caught and gives false even
		// after return true is reached.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destino))) {
			byte[] buffer = new byte[8192];
			for (File f : arquivos) {
				if (f.isDirectory()) {
					continue;
				}
				zip.putNextEntry(new ZipEntry(f.getName()));
				try (InputStream in = new BufferedInputStream(new FileInputStream(f))) {
					int lidos;
					// read returns -1 at end of file; copying in 8 KB chunks keeps memory use flat
					// for large files.
					while ((lidos = in.read(buffer)) > 0) {
						zip.write(buffer, 0, lidos);
					}
				}
				zip.closeEntry();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ************* SINCRONIZACAO MODO "D" (web service) ****************

	/**
	 * Sends the orders: builds their XML and starts EnviaPedidos (EnviaPedidosConfeccao for ramo
	 * "C"), which posts it to the web service, asks which orders arrived and marks them. Each call
	 * is a new batch (CONFIG_GERAL.LOTE + 1).
	 */
	public static void exportarPedido(Context contexto, List<PedidoBean> pedidos, SQLiteDatabase db) {
		ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(contexto, db);
		ConfigGeralBean config = configGeralDAO.getGeralBean();
		boolean confeccao = "C".equals(config.getRamoAtividade());
		String xml = XMLPedido.gerarXMLPedido(contexto, pedidos, confeccao, db);
		// When XMLPedido cannot build the XML it returns a text that does not start with <; that
		// text is shown as a notification, and LOTE and the service are left alone.
		if (!xml.startsWith("<")) {
			showNotification(contexto, xml, "Envio de Pedidos");
			return;
		}
		// The new batch number is saved before the service is started.
		config.setLote(config.getLote() + 1);
		configGeralDAO.update(config);
		// The ids go to the service as an int array in the same order as pedidos, under
		// ARRAY_PEDIDOS, with the XML under XML.
		int[] ids = new int[pedidos.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = pedidos.get(i).get_ID();
		}
		Intent intent = new Intent(contexto, confeccao ? EnviaPedidosConfeccao.class : EnviaPedidos.class);
		intent.putExtra("XML", xml);
		intent.putExtra("ARRAY_PEDIDOS", ids);
		// startService returns at once; the posting runs in the service, not on this thread.
		contexto.startService(intent);
	}

	/**
	 * Downloads the seller's sales per month and inactive customers from the web service (JSON
	 * text) and stores them through ImportarMetasVendasJSON and ImportaCliInativosJSON, which run
	 * from the main thread.
	 */
	public static void importarMetasVendas(final Context contexto, SQLiteDatabase db) {
		// Both downloads finish on the calling thread before anything is posted.
		WebService ws = new WebService(getWebService(db, contexto), contexto);
		final String metas = ws.getMetasVendas(db);
		final String inativos = ws.getClientesCompraInativos(db);
		// Posting to the main looper lets this method run on a background thread while the
		// importers, one of which builds a ProgressDialog, start on the main one.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A reply that does not start with [ after trimming is taken as an error text and
				// skipped, so each import runs only when its own download returned an array.
				if (metas.trim().startsWith("[")) {
					new ImportarMetasVendasJSON(contexto, JsonParser.parseString(metas).getAsJsonArray(),
							new ProgressDialog(contexto)).execute();
				}
				if (inativos.trim().startsWith("[")) {
					new ImportaCliInativosJSON(contexto, JsonParser.parseString(inativos).getAsJsonArray()).execute();
				}
			}
		});
	}

	/**
	 * Downloads the seller's messages from the web service into cadastro_mensagens. A message
	 * already stored keeps its row (and whether it was read). Returns the messages received, as
	 * stored; empty when the call fails.
	 */
	public static List<CadMensagensBean> getListaMensagens(Context contexto, int codVendedor, SQLiteDatabase db) {
		List<CadMensagensBean> lista = new ArrayList<>();
		String xml = new WebService(getWebService(db, contexto), contexto).getMensagens(db);
		CadMensagensDAO cadMensagensDAO = new CadMensagensDAO(contexto, db);
		try {
			// A reply that is not well-formed XML throws here and ends in the catch below with an
			// empty list.
			NodeList mensagens = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName("MSG");
			for (int i = 0; i < mensagens.getLength(); i++) {
				Element m = (Element) mensagens.item(i);
				Object[] campos = new Object[5];
				// campos follows the order of tags, which matches the insert's placeholders: _id,
				// data, assunto, remetente, mensagem, with visto fixed at N.
				String[] tags = {"ID", "DATA", "ASSUNTO", "REMETENTE", "MENSAGEM"};
				for (int t = 0; t < tags.length; t++) {
					// Each MSG must contain all five tags; a missing one makes item(0) null, and
					// the exception ends the loop through the catch.
					campos[t] = m.getElementsByTagName(tags[t]).item(0).getTextContent();
				}
				db.execSQL("insert or ignore into cadastro_mensagens (_id, data, assunto, visto, remetente, mensagem) values (?, ?, ?, 'N', ?, ?)", campos);
				// The ID text must be an integer for parseInt; the row is read back by that id.
				lista.add(cadMensagensDAO.getCadMensagem(Integer.parseInt((String) campos[0])));
			}
		} catch (Exception e) {
			// Any failure, whether parsing, a missing tag or SQL, is only logged. The caller gets
			// the messages handled before it, and those rows stay inserted.
			Log.e("MENSAGENS", "Mensagens nao importadas: " + e.getMessage());
		}
		return lista;
	}

}
