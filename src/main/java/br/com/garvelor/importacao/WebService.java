/*
 * Wraps a SOAP 1.1 web service for a sales app. Each public method builds a request named after a
 * remote operation, in the namespace read from the app's string resources, posts it with ksoap2 to
 * the current url, and casts the reply to a String, Integer or Boolean. Exceptions from the SOAP
 * call are caught inside each method and turned into a default such as an empty string, -1, 0,
 * false, an empty list or an error text. Many methods first probe the server with
 * getStatusServidor; if it reports "FALSE", they overwrite the shared url field with an
 * alternative address from Util, so later calls on the same instance also use that address.
 */
package br.com.garvelor.importacao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * One instance targets one address at a time, and url is assigned only in the constructor and in
 * the fallback branches, so the object keeps using the alternative address once it has switched.
 */
public class WebService {

	private int retorno;
	private Context contexto;
	/**
	 * Endpoint for every call except the probe in getStatusServidor, which takes its address as an
	 * argument. It is not final because the fallback branches replace it, and that value stays
	 * even when the alternative also fails its probe.
	 */
	private String url;

	/**
	 * The context is kept because every request reads its namespace from R.string.namespace, and
	 * most fallback lookups need it.
	 */
	public WebService(String url, Context contexto) {
		this.url = url;
		this.contexto = contexto;
	}

	/**
	 * Asks getCountClientesAND for one seller's client count. There is no probe or fallback here,
	 * so it uses whatever url currently holds, including an alternative set by an earlier call.
	 */
	public int getCountRegistrosClientes(int vendedor) {
		int nCount = 0;
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getCountClientesAND");
		soap.addProperty("Vendedor", vendedor);
		// Every method in this class builds a SOAP 1.1 envelope in this way.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);

		HttpTransportSE httpTransport = new HttpTransportSE(url);
		try {
			// An empty SOAPAction is passed, so the operation is named only by the request element
			// built above.
			httpTransport.call("", envelope);
			// If the reply is not an Integer, the ClassCastException is caught and nCount stays 0,
			// which reads the same as a seller with no clients.
			nCount = (Integer) envelope.getResponse();
		} catch (Exception e) {
		}
		return nCount;
	}

	/**
	 * Sends the seller code plus a fixed Hash value. It returns "" when the call fails, so a
	 * failure cannot be told apart from an empty reply.
	 */
	public String getDebito(int vendedor) {
		String xml = "";
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getDebitoAND");
		soap.addProperty("Vendedor", vendedor);
		soap.addProperty("Hash", "HASH_PLACEHOLDER");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);

		HttpTransportSE httpTransport = new HttpTransportSE(url);
		try {
			httpTransport.call("", envelope);
			xml = (String) envelope.getResponse();
		} catch (Exception e) {
		}
		return xml;
	}

	// RETORNA O PROXIMO NUMERO DE PEDIDO
	public int returnNumPedido() {
		// Takes no arguments and has no probe or fallback; it asks the server for the next order
		// number.
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "GetIdPedido");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);

		HttpTransportSE httpTransport = new HttpTransportSE(url);

		// -1 marks any failure. This local variable shadows the field of the same name, which
		// stays untouched.
		int retorno = -1;
		try {
			httpTransport.call("", envelope);
			retorno = (Integer) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	// *************ENVIO E IMPORTACAO****************

	// IMPORTA CADASTROS DE CLIENTES
	public String getCadClientes(int codVendedor, SQLiteDatabase dbSQLite) {
		// Returns "FALHA_SERVIDOR" only when both the configured server and the alternative fail
		// the probe. A failed request after a successful probe returns "" instead, so callers must
		// check for both.
		boolean falha_serv = false;

		// getStatusServidor yields "FALSE" both when the server says so and when the probe throws,
		// so any unreachable server triggers the fallback. Example: the primary is down and the
		// alternative is up, so url is replaced, the second probe passes and the request goes to
		// the alternative.
		if (getStatusServidor(url).trim().equals("FALSE")) {
			// Here the alternative address comes from the local database, while most methods below
			// take it from the context.
			url = Util.BuscarIpAlternativo(dbSQLite);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		// Reached with falha_serv false either because the first probe passed, or because the
		// alternative passed after url was switched.
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace),
					"getCadClientesAND");
			soap.addProperty("Vendedor", codVendedor);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);

			HttpTransportSE httpTransport = new HttpTransportSE(url);

			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
			}

			return retorno;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	// IMPORTA CADASTROS ALL DE CLIENTES
	public String getCadClientesAll(int codCli) {
		// Same probe-and-fallback as getCadClientes, but the only argument sent is codCli, and the
		// alternative address is looked up from the context.
		boolean falha_serv = false;

		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace),
					"getCadClientesANDAll");
			soap.addProperty("codCli", codCli);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);

			HttpTransportSE httpTransport = new HttpTransportSE(url);

			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
			}
			return retorno;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	// IMPORTA CADASTROS DE FORMA DE PAGAMENTO
	public String getCadFpagto() {
		// Unlike getCadClientes, a failed call does not return "" here. It returns "Erro "
		// followed by the exception message, so callers must tell errors from XML by that prefix
		// or by "FALHA_SERVIDOR".
		String xml;
		boolean falha_serv = false;

		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace), "getCadFpagtoAND");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);

			HttpTransportSE httpTransport = new HttpTransportSE(url);

			try {
				httpTransport.call("", envelope);
				xml = (String) envelope.getResponse();
			} catch (Exception e) {
				// A null exception message gives the text "Erro null" because of string
				// concatenation.
				xml = "Erro " + e.getMessage();
			}
			return xml;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	// IMPORTA CADASTROS DE EMPRESA
	public String getCadEmpresa(SQLiteDatabase dbSQLite) {
		// Same probe-and-fallback as getCadFpagto, except that the alternative address is read
		// from the given database, as in getCadClientes.
		String xml;
		boolean falha_serv = false;

		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.BuscarIpAlternativo(dbSQLite);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace), "getEmpresaAND");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);

			HttpTransportSE httpTransport = new HttpTransportSE(url);

			try {
				httpTransport.call("", envelope);
				xml = (String) envelope.getResponse();
			} catch (Exception e) {
				xml = "Erro " + e.getMessage();
			}
			return xml;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	// RETORNA ID DO ULTIMO CLIENTE
	public int getUltimoCodigoCliente() {
		// No probe or fallback. It returns -1 when the call or the Integer cast fails.
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "GetUltimoCodCliente");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);

		HttpTransportSE httpTransport = new HttpTransportSE(url);

		int retorno = -1;
		try {
			httpTransport.call("", envelope);
			retorno = (Integer) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	public int getUltimoCodigoProduto() {
		// -1 is returned both when both servers fail the probe and when the call itself fails, so
		// a caller cannot tell these cases apart.
		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace), "GetUltimoCodProd");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);
			HttpTransportSE httpTransport = new HttpTransportSE(url);

			int retorno = -1;
			try {
				httpTransport.call("", envelope);
				retorno = (Integer) envelope.getResponse();
			} catch (Exception e) {
			}
			return retorno;
		} else {

			return -1;
		}
	}

	/**
	 * The Integer is returned from inside the try. 0 is returned on any failure or when both
	 * servers are down, which a caller cannot distinguish from zero products.
	 */
	public int getCountProd() {
		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace), "getCountProd");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);

			HttpTransportSE httpTransport = new HttpTransportSE(url);

			try {
				httpTransport.call("", envelope);
				return (Integer) envelope.getResponse();
			} catch (Exception e) {
			}
			return 0;
		} else {

			return 0;
		}
	}

	/**
	 * Sends the product code under "Codigo". The default here is "ERRO" rather than "", so a
	 * failed call yields that text, while failed probes on both servers yield "FALHA_SERVIDOR".
	 */
	public String getXMLProduto(int codProd) {
		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace),
					"EnviaCadProdAND");
			soap.addProperty("Codigo", codProd);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);
			HttpTransportSE httpTransport = new HttpTransportSE(url);

			String retorno = "ERRO";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
			}

			return retorno;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	/**
	 * Sends no arguments; a failed call returns "" and two unreachable servers return
	 * "FALHA_SERVIDOR".
	 */
	public String getXMLUsuario() {
		// RETORNA XML COM DADOS DO USUARIO

		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace), "getUsuarioAND");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);

			HttpTransportSE httpTransport = new HttpTransportSE(url);

			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
			}

			return retorno;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	/**
	 * Sends both the seller and the client code, in the order of the addProperty calls. The
	 * failure values are the same as in getXMLUsuario.
	 */
	public String getInfoClientes(int cliente, int vendedor) {
		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace),
					"getInfoClientesAND");
			soap.addProperty("Vendedor", vendedor);
			soap.addProperty("Cliente", cliente);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);

			HttpTransportSE httpTransport = new HttpTransportSE(url);

			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
			}

			return retorno;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	/**
	 * No probe or fallback. A failure returns "Erro " plus the exception message, the same format
	 * as getCadFpagto.
	 */
	public String getPedidos(int cliente) {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getPedidosAND");
		soap.addProperty("Cliente", cliente);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);

		HttpTransportSE httpTransport = new HttpTransportSE(url);

		String xml;
		try {
			httpTransport.call("", envelope);
			xml = (String) envelope.getResponse();
		} catch (Exception e) {
			xml = "Erro " + e.getMessage();
		}
		return xml;
	}

	/**
	 * Probes the address passed in rather than the url field, so the fallback can test a newly set
	 * address. The result starts as "FALSE", so a thrown call or a failed String cast reports the
	 * server as down. The reply is returned untrimmed, and callers trim it before comparing.
	 */
	public String getStatusServidor(String caminhoServ) {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getStatusServer");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(caminhoServ);
		String retorno = "FALSE";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	/**
	 * Same probe, fallback and "Erro " error text as getCadFpagto, for the
	 * getCadTabelaPrecoFpagtoAND operation.
	 */
	public String getCadTabelaPrecoFpagto() {
		String xml;
		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace),
					"getCadTabelaPrecoFpagtoAND");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);

			HttpTransportSE httpTransport = new HttpTransportSE(url);

			try {
				httpTransport.call("", envelope);
				xml = (String) envelope.getResponse();
			} catch (Exception e) {
				xml = "Erro " + e.getMessage();
			}
			return xml;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	/**
	 * Same pattern as getCadTabelaPrecoFpagto, for the getCadTabelaPrecoAND operation.
	 */
	public String getCadTabelaPreco() {
		String xml;
		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace),
					"getCadTabelaPrecoAND");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);
			HttpTransportSE httpTransport = new HttpTransportSE(url);

			try {
				httpTransport.call("", envelope);
				xml = (String) envelope.getResponse();
			} catch (Exception e) {
				xml = "Erro " + e.getMessage();
			}
			return xml;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	/**
	 * No probe or fallback, so it relies on the current url. Failures return "Erro " plus the
	 * message.
	 */
	public String getProdTabPreco() {
		String xml;
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getProd_Tab_PrecoAND");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);

		try {
			httpTransport.call("", envelope);
			xml = (String) envelope.getResponse();
		} catch (Exception e) {
			xml = "Erro " + e.getMessage();
		}
		return xml;
	}

	/**
	 * Uploads order XML together with the fixed Hash value and turns the server's Boolean into a
	 * user-facing message. Example: true gives "OK Pedido(s) Enviado(s)", false gives "Pedido nao
	 * enviado erro nao identificado", and an exception gives its message inside brackets.
	 */
	public String enviarPedidoConfeccao(String xml) {
		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace),
					"recebePedidoConfeccao");
			soap.addProperty("Hash", "HASH_PLACEHOLDER");
			soap.addProperty("XML", xml);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			String result;
			try {
				httpTransport.call("", envelope);
				// A null reply fails on unboxing and a non-Boolean reply fails on the cast. Either
				// exception lands in the catch and becomes the bracketed message.
				boolean retorno = (Boolean) (envelope.getResponse());
				if (retorno)
					result = "OK Pedido(s) Enviado(s)";
				else
					result = "Pedido nao enviado erro nao identificado";
			} catch (Exception e) {
				result = "Pedido nao enviado Erro Exception [" + e.getMessage()
						+ "]";
			}
			return result;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	/**
	 * Same flow and messages as enviarPedidoConfeccao, but it calls EnviaPedidoAND and sends only
	 * the XML, with no Hash.
	 */
	public String enviarPedido(String xml) {
		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace), "EnviaPedidoAND");
			soap.addProperty("XML", xml);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			String result;
			try {
				httpTransport.call("", envelope);
				boolean retorno = (Boolean) (envelope.getResponse());
				if (retorno)
					result = "OK Pedido(s) Enviado(s)";
				else
					result = "Pedido nao enviado erro nao identificado";
			} catch (Exception e) {
				result = "Pedido nao enviado Erro Exception [" + e.getMessage()
						+ "]";
			}
			return result;
		} else {

			return "FALHA_SERVIDOR";
		}
	}

	/**
	 * The seller code is read from the local database through Util.getVendedor before the try, so
	 * only the SOAP call itself is guarded. A failure returns a text that starts with "Mensagens
	 * nao Importadas".
	 */
	public String getMensagens(SQLiteDatabase dbSQLite) {
		String xml;
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "ConsultaMensagensAND");
		int codVendedor = Util.getVendedor(contexto, dbSQLite);
		soap.addProperty("Cod_Vendedor", codVendedor);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		try {
			httpTransport.call("", envelope);
			xml = (String) envelope.getResponse();
		} catch (Exception e) {
			xml = "Mensagens nao Importadas Erro IOException [" + e.getMessage()
					+ "]";
		}
		return xml;
	}

	/**
	 * No probe or fallback; it returns "" when the call fails.
	 */
	public String getCadRota() {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getCadRotasAND");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);

		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();

		} catch (Exception e) {
		}
		return retorno;
	}

	/**
	 * Returns an empty list when both servers fail, when the call fails, or when
	 * Util.formataListaPedidos throws, because lista is replaced only after parsing succeeds. The
	 * date is sent exactly as the string it receives.
	 */
	public List<Integer> consultaPedidoEnviado(int lote, int vendedor,
			String data) {
		List<Integer> lista = new ArrayList<Integer>();
		boolean falha_serv = false;
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace),
					"ConsultaPedidoAND");
			soap.addProperty("Lote", lote);
			soap.addProperty("Vendedor", vendedor);
			soap.addProperty("Data", data);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			try {
				httpTransport.call("", envelope);
				String xml = (String) envelope.getResponse();
				lista = Util.formataListaPedidos(xml);
			} catch (Exception e) {
			}
		}
		return lista;
	}

	/**
	 * No probe or fallback. false stands both for a false reply from the server and for any
	 * failure.
	 */
	public boolean getImportClientesAll(int codVendedor) {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getImportClientesAllAND");
		soap.addProperty("CodVendedor", codVendedor);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);

		HttpTransportSE httpTransport = new HttpTransportSE(url);
		boolean retorno = false;
		try {
			httpTransport.call("", envelope);
			 retorno = (Boolean) (envelope.getResponse());
		} catch (Exception e) {
			String result = "Mensagens nao Importadas Erro IOException ["
					+ e.getMessage() + "]";
		}
		return retorno;
	}

	/**
	 * Sends the order id and the seller code; it returns "" on any failure.
	 */
	public String getItensPedido(int idPedido, int iVendedor) {
		String xml = "";
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getItensPedido");
		
		soap.addProperty("IdPedido", idPedido);
		soap.addProperty("Vendedor", iVendedor);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);

		HttpTransportSE httpTransport = new HttpTransportSE(url);
		
		try {
			httpTransport.call("", envelope);
			xml = (String) envelope.getResponse();

		} catch (Exception e) {
			String result = "Itens não Importados Erro Exception ["
					+ e.getMessage() + "]";
		}
		return xml;

	}
	
	/**
	 * Returns the server's Integer reply, or -1 when both servers fail the probe or the call or
	 * cast throws, so -1 cannot be told apart from a reply of -1.
	 */
	public int enviarCadastroCliente(String xml) {
		
		boolean falha_serv = false;
		
		if (getStatusServidor(url).trim().equals("FALSE")) {
			url = Util.getIpAlternativo(contexto);

			if (getStatusServidor(url).trim().equals("FALSE")) {
				falha_serv = true;
			}

		}
		
		if (false == falha_serv) {
			SoapObject soap = new SoapObject(
					contexto.getString(R.string.namespace), "cadastrarCliente");
			soap.addProperty("XMLCliente", xml);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(soap);

			HttpTransportSE httpTransport = new HttpTransportSE(url);
			try {
				httpTransport.call("", envelope);
				
				return (Integer) (envelope.getResponse());
			} catch (Exception e) {
				return -1;
			}
		}else {
			return -1;
		}
	}
	
	/**
	 * Sends the fixed Hash value; failures are logged under the tag ERRO_GRADE and "" is returned.
	 */
	public String getCadCor() {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getCadCores");
		soap.addProperty("Hash", "HASH_PLACEHOLDER");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);

		HttpTransportSE httpTransport = new HttpTransportSE(url);

		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
			Log.e("ERRO_GRADE", e.getMessage());
		}
		return retorno;
	}

	/**
	 * Same request shape as getCadCor, for getCadTamanhos, but failures are not logged.
	 */
	public String getCadTam() {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getCadTamanhos");
		soap.addProperty("Hash", "HASH_PLACEHOLDER");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);

		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	/**
	 * Same as getCadCor, for getGradeProdutos, logging under the tag ErroGrade.
	 */
	public String getGradeProdutos() {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getGradeProdutos");
		soap.addProperty("Hash", "HASH_PLACEHOLDER");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);

		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
			Log.e("ErroGrade", e.getMessage());
		}
		
		return retorno;
	}

	/**
	 * Sends the Hash value and the client code; it returns "" on failure.
	 */
	public String getCreditoCliente(int cliente) {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getCreditoClientes");
		soap.addProperty("Hash", "HASH_PLACEHOLDER");
		soap.addProperty("Cliente", cliente);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);

		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	/**
	 * Sends no Hash value; the property names here start in lowercase, unlike most requests above.
	 */
	public String getPedidoById(int idPedido, int codVendedor) {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getPedidoById");
		soap.addProperty("idPedido", idPedido);
		soap.addProperty("codVendedor", codVendedor);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	/**
	 * Returns the reply straight from the try; it logs under the tag ERROR_IMAGEM and returns ""
	 * on failure.
	 */
	public String getImagensProduto() {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getImagensProduto");
		soap.addProperty("Hash", "HASH_PLACEHOLDER");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		try {
			httpTransport.call("", envelope);
			return (String) envelope.getResponse();
		} catch (Exception e) {
			Log.e("ERROR_IMAGEM", e.getMessage());
			return "";
		}
	}
	
	/**
	 * Sends the Hash value; it returns "" on failure, with no logging.
	 */
	public String getParametroGeral(){
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getParametroGeral");
		soap.addProperty("Hash", "HASH_PLACEHOLDER");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		try {
			httpTransport.call("", envelope);
			return (String) envelope.getResponse();
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * The seller code comes from the local database and is read before the try; only the call is
	 * guarded, and a failure returns "".
	 */
	public String getMetasVendas(SQLiteDatabase dbSQLite) {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getMetasVendasAND");
		soap.addProperty("codVendedor",Util.getVendedor(contexto, dbSQLite));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		try {
			httpTransport.call("", envelope);
			return (String) envelope.getResponse();
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Same shape as getMetasVendas, but it calls the getClientesInativosAND operation.
	 */
	public String getClientesCompraInativos(SQLiteDatabase dbSQLite) {
		SoapObject soap = new SoapObject(
				contexto.getString(R.string.namespace), "getClientesInativosAND");
		soap.addProperty("codVendedor",Util.getVendedor(contexto, dbSQLite));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		try {
			httpTransport.call("", envelope);
			return (String) envelope.getResponse();
		} catch (Exception e) {
			return "";
		}
	}

}
