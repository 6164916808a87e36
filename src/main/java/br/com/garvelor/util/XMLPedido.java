/*
 * Turns a list of orders into one XML string under a pedidos root. Each pedido holds a cliente
 * block loaded through ClienteDAO, then the order's header fields, then one itens element per
 * item. When isConfeccao is true, each item also gets grade children from ItemGradePedidoDAO. The
 * context is cast to Activity both for the version string and for the device serial. Any exception
 * inside the try makes the method return "XML NAO GERADO " plus the message instead of XML, so
 * callers must check for that prefix.
 */
package br.com.garvelor.util;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.vendas.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLPedido extends XMLUtil {

	/**
	 * All three DAOs share the db handle passed in. A context that is not an Activity throws at
	 * the version lookup, before the try, so that ClassCastException reaches the caller.
	 */
	public static String gerarXMLPedido(Context contexto,
			List<PedidoBean> listPedidos, boolean isConfeccao, SQLiteDatabase db) {

		ClienteDAO clienteDAO = new ClienteDAO(contexto, db);

		String strVersao = ((Activity) contexto)
				.getString(R.string.string_versao);

		ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(
				contexto, db);

		LiberaDispositivoDAO liberaDispositivoDAO = new LiberaDispositivoDAO(
				contexto, db);

		// Orders are dated in the yyyy-MM-dd pattern, and times in the HH:mm:ss pattern.
		SimpleDateFormat dtFormatoDatabase = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dtFormatoHora = new SimpleDateFormat("HH:mm:ss");
		Document doc;

		NumberFormat.getNumberInstance();
		try {
			doc = criarDocumento();

			Element tagPedidos = doc.createElement("pedidos");

			for (PedidoBean objPedido : listPedidos) {
				Element tagPedido = doc.createElement("pedido");
				Element id = doc.createElement("idPedido");
				Element cnpj_cpf_cliente = doc.createElement("cnpj_cpf_cliente");
				Element dt_entrada = doc.createElement("data");
				Element horas = doc.createElement("horas");
				Element valor_pedido = doc.createElement("valor_pedido");
				Element valor_desconto = doc.createElement("valor_desconto");
				Element valor_acrescimo = doc.createElement("valor_acrescimo");
				Element valor_liquido = doc.createElement("valor_liquido");
				Element id_vendedor = doc.createElement("id_vendedor");
				Element id_cliente = doc.createElement("id_cliente");
				Element id_cliente_ti = doc.createElement("id_cliente_ti");
				Element fpagto = doc.createElement("fpagto");
				Element dt_prev_entrega = doc.createElement("dt_prev_entrega");
				Element qtd_itens = doc.createElement("qtd_itens");
				Element tipoDesconto = doc.createElement("tipoDesconto");
				Element obs = doc.createElement("obs");
				Element tabPreco = doc.createElement("tabPreco");
				Element codigo_empresa = doc.createElement("codigo_empresa");
				Element bonificacao = doc.createElement("bonificacao");
				Element situacao_pagto = doc.createElement("situacao_pagto");
				Element serial_dispositivo = doc.createElement("serial_dispositivo");
				Element strVersion = doc.createElement("strVersion");
				Element vendaOnline = doc.createElement("vendaOnline");

				// Clientes
				// Parte de dados do cliente
				Clientes objCliente = clienteDAO.getById(objPedido.getCliente());

				Element cliente = doc.createElement("cliente");

				Element id_cli = doc.createElement("id_cliente");
				id_cli.setTextContent(String.valueOf(objCliente.getCodigo()));
				cliente.appendChild(id_cli);

				Element razao = doc.createElement("razao");
				razao.setTextContent(objCliente.getNome().trim());
				cliente.appendChild(razao);

				Element fantasia = doc.createElement("fantasia");
				// The fantasia value is the only client text field here that is written without
				// trim.
				fantasia.setTextContent(objCliente.getNomeFantasia());
				cliente.appendChild(fantasia);

				Element logradouro = doc.createElement("logradouro");
				logradouro.setTextContent(objCliente.getEndereco().trim());
				cliente.appendChild(logradouro);

				Element bairro = doc.createElement("bairro");
				bairro.setTextContent(objCliente.getBairro().trim());
				cliente.appendChild(bairro);

				Element cep = doc.createElement("cep");
				cep.setTextContent(objCliente.getCep().trim());
				cliente.appendChild(cep);

				Element numero = doc.createElement("numero");
				numero.setTextContent(objCliente.getNumero().trim());
				cliente.appendChild(numero);

				Element uf = doc.createElement("uf");
				uf.setTextContent(objCliente.getUf().trim());
				cliente.appendChild(uf);

				Element codCidade = doc.createElement("codCidade");
				codCidade.setTextContent(String.valueOf(objCliente.getCodcid()));
				cliente.appendChild(codCidade);

				Element nomeCidade = doc.createElement("nomeCidade");
				nomeCidade.setTextContent(objCliente.getCidade().trim());
				cliente.appendChild(nomeCidade);

				Element cpf_cnpj = doc.createElement("cpfCnpj");

				if ("".equals(objCliente.getCpf()) && !(objCliente.getCpf() == null)) {
					cpf_cnpj.setTextContent(objCliente.getCpf().trim());
				} else if ("".equals(objCliente.getCnpj()) && !(objCliente.getCnpj() == null)) {
					cpf_cnpj.setTextContent(objCliente.getCnpj().trim());
				}

				// clienteNovo is added, with text "1", only when getPendenteEnvio() is exactly
				// "S". It sits before cpfCnpj because cpfCnpj is appended later.
				if ("S".equals(objCliente.getPendenteEnvio())) {
					Element tagIsClienteNovo = doc.createElement("clienteNovo");
					tagIsClienteNovo.setTextContent("1");
					cliente.appendChild(tagIsClienteNovo);
				}

				// This sets the final cpfCnpj text. The CNPJ is used when it is non-null and
				// non-empty; otherwise the trimmed CPF is used. For example, with CNPJ "" and CPF
				// " 111 ", the result is "111".
				if (!"".equals(objCliente.getCnpj()) && !(objCliente.getCnpj() == null)) {
					cpf_cnpj.setTextContent(objCliente.getCnpj().trim());
				} else {
					cpf_cnpj.setTextContent(objCliente.getCpf().trim());
				}
				cliente.appendChild(cpf_cnpj);

				Element ie_rg = doc.createElement("ieRg");
				ie_rg.setTextContent(objCliente.getIe().trim());
				cliente.appendChild(ie_rg);

				Element contato = doc.createElement("contato");
				contato.setTextContent(objCliente.getContato().trim());
				cliente.appendChild(contato);

				Element fone1 = doc.createElement("fone1");
				fone1.setTextContent(objCliente.getFone().trim());
				cliente.appendChild(fone1);

				Element fone2 = doc.createElement("fone2");
				fone2.setTextContent(objCliente.getTelefone2().trim());
				cliente.appendChild(fone2);

				Element celular1 = doc.createElement("celular1");
				celular1.setTextContent(objCliente.getCelular().trim());
				cliente.appendChild(celular1);

				Element celular2 = doc.createElement("celular2");
				celular2.setTextContent(objCliente.getCelular2().trim());
				cliente.appendChild(celular2);

				Element responsavel = doc.createElement("responsavel");
				responsavel.setTextContent(objCliente.getResponsavel().trim());
				cliente.appendChild(responsavel);

				Element eMail = doc.createElement("email");
				eMail.setTextContent(objCliente.getEmail().trim());
				cliente.appendChild(eMail);

				Element observacao = doc.createElement("observacao");
				observacao.setTextContent(objCliente.getObservacao().trim());
				cliente.appendChild(observacao);

				tagPedido.appendChild(cliente);

				id.setTextContent(String.valueOf(objPedido.get_ID()));

				// The client is looked up a second time. cnpj_cpf_cliente prefers the CPF, the
				// opposite of cpfCnpj: with CPF "" it uses the CNPJ. A null CPF fails the equals
				// test, and calling trim on it then throws.
				Clientes cliente1 = clienteDAO.getById(objPedido.getCliente());

				if (!"".equals(cliente1.getCpf())) {
					cnpj_cpf_cliente.setTextContent(cliente1.getCpf().trim());
				} else {
					cnpj_cpf_cliente.setTextContent(cliente1.getCnpj().trim());
				}

				// Read from LiberaDispositivoDAO for each order, so all orders in one call
				// normally carry the same value.
				id_cliente_ti.setTextContent(String
						.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()));
				dt_entrada.setTextContent(dtFormatoDatabase
						.format(objPedido.getData()));

				// horas is the time the XML is generated, while data is the order's own date.
				horas.setTextContent(dtFormatoHora.format(new Date()));

				// Each money field passes through Util.arredondar with 2 and BigDecimal.ROUND_UP,
				// the BigDecimal mode that rounds away from zero.
				valor_pedido.setTextContent(String.valueOf(Util.arredondar(objPedido.getTotal_bruto(), 2, BigDecimal.ROUND_UP)));
				valor_desconto.setTextContent(String
						.valueOf(Util.arredondar(objPedido.getDesconto(), 2, BigDecimal.ROUND_UP)));
				valor_acrescimo.setTextContent(String
						.valueOf(Util.arredondar(objPedido.getAcrescimo(), 2, BigDecimal.ROUND_UP)));
				valor_liquido.setTextContent(String
						.valueOf(Util.arredondar(objPedido.getTotal_liquido(), 2, BigDecimal.ROUND_UP)));
				id_vendedor
						.setTextContent(String.valueOf(objPedido.getVendedor()));
				id_cliente
						.setTextContent(String.valueOf(objPedido.getCliente()));
				fpagto.setTextContent(String.valueOf(objPedido.getFpagto()));
				dt_prev_entrega.setTextContent(objPedido.getPrev_entrega());
				qtd_itens.setTextContent(String.valueOf(objPedido.getQtde_pecas()));
				tipoDesconto.setTextContent(objPedido.getTipo_desconto().trim());
				obs.setTextContent(objPedido.getObs().trim());
				tabPreco.setTextContent(String.valueOf(objPedido.getId_tab_preco()));
				codigo_empresa.setTextContent(String.valueOf(objPedido.getCodigo_empresa()));
				// situacao_pagto holds the raw getFormaPagto() number, and bonificacao is derived
				// from that same value.
				situacao_pagto.setTextContent(String.valueOf(objPedido.getFormaPagto()));
				serial_dispositivo.setTextContent(Util.getNumeroSerie((Activity) contexto));
				strVersion.setTextContent(strVersao);
				vendaOnline.setTextContent(objPedido.getVendaOnline());

				// Only payment form 4 marks the order as bonificacao "S". Every other value gives
				// "N".
				if (objPedido.getFormaPagto() == 4) {
					bonificacao.setTextContent("S");
				} else {
					bonificacao.setTextContent("N");
				}
				// The cliente block was appended earlier, so each pedido starts with cliente, then
				// these header fields in this order. The itens elements follow later.
				tagPedido.appendChild(vendaOnline);
				tagPedido.appendChild(strVersion);
				tagPedido.appendChild(id);
				tagPedido.appendChild(id_cliente_ti);
				tagPedido.appendChild(dt_entrada);
				tagPedido.appendChild(horas);
				tagPedido.appendChild(valor_pedido);
				tagPedido.appendChild(valor_desconto);
				tagPedido.appendChild(valor_acrescimo);
				tagPedido.appendChild(valor_liquido);
				tagPedido.appendChild(id_vendedor);
				tagPedido.appendChild(id_cliente);
				tagPedido.appendChild(fpagto);
				tagPedido.appendChild(dt_prev_entrega);
				tagPedido.appendChild(qtd_itens);
				tagPedido.appendChild(tipoDesconto);
				tagPedido.appendChild(obs);
				tagPedido.appendChild(tabPreco);
				tagPedido.appendChild(codigo_empresa);
				tagPedido.appendChild(situacao_pagto);
				tagPedido.appendChild(bonificacao);
				tagPedido.appendChild(cnpj_cpf_cliente);
				tagPedido.appendChild(serial_dispositivo);

				// Each item becomes its own element named itens, so a pedido with three items has
				// three itens siblings.
				for (ItensPedidoBean objItensPed : objPedido
						.getItensPedidoBean()) {

					Element itens = doc.createElement("itens");

					Element id_produto = doc.createElement("id_produto");
					Element referencia = doc.createElement("referencia");
					Element descricao = doc.createElement("descricao");
					Element quantidade = doc.createElement("quantidade");
					Element unitario = doc.createElement("unitario");
					Element total = doc.createElement("total");
					// The item note uses the tag observacao, the same name as the client note, but
					// under the itens parent.
					Element observacaoItem = doc.createElement("observacao");
					Element nitem = doc.createElement("nitem");

					id_produto.setTextContent(String.valueOf(objItensPed
							.getCODPROD()));
					referencia.setTextContent(objItensPed.getCODBARRA().trim());
					descricao.setTextContent(objItensPed.getDESCRICAO().trim());
					quantidade.setTextContent(String.valueOf(objItensPed
							.getQTDE()));
					unitario.setTextContent(String.valueOf(Util.arredondar(objItensPed
							.getUNITARIO(), 2, BigDecimal.ROUND_UP)));
					total.setTextContent(String.valueOf(Util.arredondar(objItensPed
							.getTOTAL(), 2, BigDecimal.ROUND_UP)));
					observacaoItem.setTextContent(objItensPed.getOBSITEM().trim());
					nitem.setTextContent(String.valueOf(objItensPed.getNITEM()));

					itens.appendChild(id_produto);
					itens.appendChild(referencia);
					itens.appendChild(descricao);
					itens.appendChild(quantidade);
					itens.appendChild(unitario);
					itens.appendChild(total);
					itens.appendChild(observacaoItem);
					itens.appendChild(nitem);

					// Grade rows are fetched only for confeccao orders, with one query per item
					// keyed by the order id and the item's product code.
					if (isConfeccao) {
						List<ItemGradePedido> listItemGradePedido = itemGradePedidoDAO.getByNitem(objPedido.get_ID(),
								objItensPed.getCODPROD());

						for (ItemGradePedido objItemGrade : listItemGradePedido) {

							Element grade = doc.createElement("grade");

							Element cor = doc.createElement("cor");
							Element tamanho = doc.createElement("tamanho");
							Element qtd = doc.createElement("quantidade");
							Element valorUnitario = doc
									.createElement("valorUnitario");

							cor.setTextContent(String.valueOf(objItemGrade.getCor().getId()));
							tamanho.setTextContent(String.valueOf(objItemGrade.getTamanho().getId()));

							// Grade quantities are rounded the same way as money fields, but
							// valorUnitario below is written as returned, without rounding.
							qtd.setTextContent(String.valueOf(Util.arredondar(objItemGrade.getQtde(), 2,BigDecimal.ROUND_UP)));

							valorUnitario.setTextContent(String.valueOf(objItemGrade.getValorUnitario()));

							grade.appendChild(cor);
							grade.appendChild(tamanho);
							grade.appendChild(qtd);
							grade.appendChild(valorUnitario);

							itens.appendChild(grade);

						}
					}

					tagPedido.appendChild(itens);

				}

				tagPedidos.appendChild(tagPedido);

			}

			// The root is attached after every order is built. An empty order list gives an empty
			// pedidos element, not an error.
			doc.appendChild(tagPedidos);
			return documentToString(doc);

		} catch (Exception e) {
			// Returns an error string rather than throwing. The text starts with "XML NAO GERADO "
			// and ends with the exception message, which can be "null".
			return "XML NAO GERADO " + e.getMessage();
		}
	}
}
