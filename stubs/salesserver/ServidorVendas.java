// Stand-in for the company's sales server (the real one can't be had here), written for this
// project from the app's calls. One program on the JDK's HTTP server. It keeps the company's data
// as JSON files in a data folder (one array of rows per table, see stubs/salesserver-data) and
// answers from them, filtered by the parameters sent:
//  - Ion form POSTs with JSON replies at the paths of res/values/strings_servidor.xml and the
//    paths written in the code (/ImagensProdutos/..., /Clientes/ListaUltItensComprados,
//    /Oruc/GetPedidos), plus plain GETs for product images and the CNPJ look-up;
//  - SOAP 1.1 (any POST with an XML body) for importacao/WebService.
// Orders it receives are stored in pedidos_recebidos.json, and later calls answer from them.
// It is no licence server: the device-release calls and the release check of
// buscar_versao_software always refuse.
// Start: main(port, dataFolder); from tests: ServidorVendas.iniciar(0, folder) and getPorta().
package salesserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServidorVendas {

    private static final String RECUSA_LIBERACAO =
            "Dispositivo não liberado: solicite a liberação à sua empresa";
    private static final int LOTE_PRODUTOS = 50;

    private final File pasta;
    private HttpServer http;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public ServidorVendas(File pasta) {
        this.pasta = pasta;
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        File pasta = new File(args.length > 1 ? args[1] : "stubs/salesserver-data");
        ServidorVendas s = iniciar(porta, pasta);
        System.out.println("Servidor de vendas em http://127.0.0.1:" + s.getPorta()
                + " com os dados de " + pasta.getAbsolutePath());
    }

    /** Starts a server on the port (0: any free one) over the data folder. */
    public static ServidorVendas iniciar(int porta, File pasta) throws IOException {
        ServidorVendas s = new ServidorVendas(pasta);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        s.http.createContext("/", s::atender);
        s.http.start();
        return s;
    }

    public int getPorta() {
        return http.getAddress().getPort();
    }

    public void parar() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private void atender(HttpExchange ex) throws IOException {
        try {
            byte[] corpo = ler(ex.getRequestBody());
            String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new HashMap<String, String>();
            lerForm(ex.getRequestURI().getRawQuery(), p);
            if (tipo.contains("xml")) {
                responder(ex, 200, "text/xml; charset=utf-8", soap(new String(corpo, "UTF-8"), p));
                return;
            }
            if (tipo.contains("x-www-form-urlencoded")) {
                lerForm(new String(corpo, "UTF-8"), p);
            }
            String caminho = ex.getRequestURI().getPath();
            Object r;
            synchronized (this) {
                r = rota(caminho, p);
            }
            if (r == null) {
                responder(ex, 404, "application/json; charset=utf-8", erro("Caminho desconhecido: " + caminho).toString());
            } else if (r instanceof String) {
                responder(ex, 200, "text/plain; charset=utf-8", (String) r);
            } else {
                responder(ex, 200, "application/json; charset=utf-8", r.toString());
            }
        } catch (Exception e) {
            responder(ex, 500, "application/json; charset=utf-8", erro("Erro no servidor: " + e).toString());
        }
    }

    private Object rota(String c, Map<String, String> p) throws IOException {
        switch (c) {
            case "/Clientes/BuscarClientes": return buscarClientes(p);
            case "/FormaPagamento/BuscarFpagtos": return lista("fpagtos", "empresa", p.get("empresa"));
            case "/Produtos/BuscarProdutos": return lista("produtos", "codigo_empresa", p.get("empresa"));
            case "/Usuarios/BuscarUsuarios": return lista("usuarios", "empresa", p.get("empresa"));
            case "/TabelaPreco/BuscarTabelaPreco": return buscarTabelaPreco(p);
            case "/Rotas/BuscarRotas": return lista("rotas", "empresa", p.get("empresa"));
            case "/Pedidos/BuscarItensPedido":
                return lista("itens_pedido", "empresa", p.get("empresa"), "vendedor", p.get("vendedor"));
            case "/Cidades/BuscarCidades": return lista("cidades");
            case "/Empresas/BuscarEmpresas": return lista("empresas", "id_empresa", p.get("empresa"));
            case "/Duplicatas/BuscarDebito": {
                JsonArray r = duplicatas(p.get("empresa"), p.get("id_vendedor"));
                return r.size() == 0 ? erro("Nenhuma duplicata em aberto") : r;
            }
            case "/Confeccao/BuscarDadosConfeccao": return buscarDadosConfeccao(p.get("empresa"));
            case "/ImagensProdutos/GetProdutosImagemEmpresa": return produtosComImagem(p.get("empresa"));
            case "/ImagensProdutos/GetImagensProduto": return imagensProduto(p.get("empresa"), p.get("produto"));
            case "/Sincronizacao/ImportarDados": return importarDados(p);
            case "/Catalogo/GetCatalogo": return getCatalogo(p);
            case "/Catalogo/ConfirmarRecebimento": return confirmarCatalogo(p, "recebido", p.get("catalogos"));
            case "/Catalogo/ConfirmarVisualizacao":
                return confirmarCatalogo(p, "visualizado", "[{\"id\":" + numero(p.get("idPromocao")) + "}]");
            case "/Pedidos/CadastrarPedido": return cadastrarPedido(p.get("PEDIDO"));
            case "/Pedidos/BuscarDadosPedido": return buscarDadosPedido(p);
            case "/Clientes/ListaUltItensComprados": return ultItensComprados(p);
            case "/Pedidos/BuscarPedidosCliente": return pedidosCliente(p);
            case "/Oruc/GetPedidos": return orucPedidos(p);
            case "/Versao/BuscarVersaoSoftware": {
                JsonObject o = new JsonObject();
                o.addProperty("error", RECUSA_LIBERACAO);
                o.addProperty("msg", RECUSA_LIBERACAO);
                return o;
            }
            case "/Liberacao/LiberaDispositivo": {
                JsonObject o = new JsonObject();
                o.addProperty("error", RECUSA_LIBERACAO);
                return o;
            }
            case "/Liberacao/VerificaLiberacao": return "NAO_LIBERADO";
            case "/Liberacao/VerificaLiberacaoPorSerial": return new JsonArray();
            default:
                if (c.startsWith("/cnpj/")) {
                    return consultaCnpj(c.substring(6));
                }
                return null;
        }
    }

    // ---------------------------------------------------------------- JSON calls

    private JsonArray buscarClientes(Map<String, String> p) throws IOException {
        String empresa = p.get("empresa"), vendedor = p.get("vendedor");
        JsonArray clientes = clientesDoVendedor(empresa, vendedor);
        List<String> ids = valores(clientes, "id_cliente");
        JsonArray r = new JsonArray();
        r.add(secao("clientes", clientes.size() == 0 ? erro("Nenhum cliente encontrado") : clientes));
        r.add(secao("dados_ult_compra", filtrarPor(tabela("dados_ult_compra"), "id_cliente", ids)));
        r.add(secao("credito", filtrarPor(tabela("credito"), "id_cliente", ids)));
        r.add(secao("parametros", parametros(empresa)));
        r.add(secao("vend_equipes", filtrar(tabela("vend_equipes"), "empresa", empresa, "vendedor", vendedor)));
        return r;
    }

    /** The seller's clients: his own, those where he is second seller, and his team's. */
    private JsonArray clientesDoVendedor(String empresa, String vendedor) throws IOException {
        List<String> equipe = valores(filtrar(tabela("vend_equipes"), "empresa", empresa, "vendedor", vendedor), "id_vendedor");
        equipe.add(vendedor);
        JsonArray r = new JsonArray();
        for (JsonElement e : filtrar(tabela("clientes"), "empresa", empresa)) {
            JsonObject c = e.getAsJsonObject();
            if (equipe.contains(texto(c, "vendedor")) || texto(c, "id_vendedor_2").equals(vendedor)) {
                r.add(c);
            }
        }
        return r;
    }

    private JsonObject parametros(String empresa) throws IOException {
        JsonObject par = new JsonObject();
        JsonArray emp = filtrar(tabela("empresas"), "id_empresa", empresa);
        par.addProperty("prazo_bloq_clientes", emp.size() == 0 ? 0
                : numero(texto(emp.get(0).getAsJsonObject(), "prazo_bloq_clientes")));
        return par;
    }

    private JsonArray buscarTabelaPreco(Map<String, String> p) throws IOException {
        String empresa = p.get("empresa");
        JsonArray tabelas = filtrar(tabela("tabelas_preco"), "empresa", empresa);
        if (tabelas.size() == 0) {
            return erro("Nenhuma tabela de preço encontrada");
        }
        List<String> ids = valores(tabelas, "id_tabela");
        JsonArray r = new JsonArray();
        r.add(secao("tabelas", tabelas));
        r.add(secao("tab_prod_preco", filtrarPor(tabela("tab_prod_preco"), "id_tabela", ids)));
        r.add(secao("tab_preco_fpagto", filtrarPor(tabela("tab_preco_fpagto"), "id_tab_preco", ids)));
        return r;
    }

    private JsonArray buscarDadosConfeccao(String empresa) throws IOException {
        JsonArray r = new JsonArray();
        for (String t : new String[]{"cores", "tamanhos", "grades"}) {
            JsonArray linhas = filtrar(tabela(t), "empresa", empresa);
            r.add(secao(t, linhas.size() == 0 ? erro("Nenhum registro de " + t) : linhas));
        }
        return r;
    }

    private JsonArray produtosComImagem(String empresa) throws IOException {
        List<String> comImagem = valores(filtrar(tabela("imagens_produtos"), "empresa", empresa), "idProduto");
        JsonArray r = new JsonArray();
        for (JsonElement e : filtrar(tabela("produtos"), "codigo_empresa", empresa)) {
            JsonObject prod = e.getAsJsonObject();
            if (comImagem.contains(texto(prod, "id_produto"))) {
                JsonObject o = new JsonObject();
                o.add("idProduto", prod.get("id_produto"));
                o.add("descricao", prod.get("descricao"));
                o.add("unidV", prod.get("unidv"));
                o.add("referencia", prod.get("referencia"));
                o.add("precoV", prod.get("preco_venda"));
                r.add(o);
            }
        }
        return r;
    }

    private JsonArray imagensProduto(String empresa, String produto) throws IOException {
        JsonArray r = new JsonArray();
        for (JsonElement e : filtrar(tabela("imagens_produtos"), "empresa", empresa, "idProduto", produto)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("imagem", base64(texto(o, "arquivo")));
            o.remove("arquivo");
            r.add(o);
        }
        return r;
    }

    private JsonArray importarDados(Map<String, String> p) throws IOException {
        String empresa = p.get("empresa"), vendedor = p.get("vendedor");
        // 0-2 and 7-8 are buscar_clientes' five sections.
        JsonArray cli = buscarClientes(p);
        JsonArray r = new JsonArray();
        r.add(cli.get(0));
        r.add(cli.get(1));
        r.add(cli.get(2));
        r.add(secao("duplicatas", duplicatas(empresa, vendedor)));
        r.add(secao("produtos", filtrar(tabela("produtos"), "codigo_empresa", empresa)));
        r.add(secao("usuarios", filtrar(tabela("usuarios"), "empresa", empresa)));
        r.add(secao("fpagtos", filtrar(tabela("fpagtos"), "empresa", empresa)));
        r.add(cli.get(3));
        r.add(cli.get(4));
        for (String t : new String[]{"cores", "tamanhos", "grades"}) {
            r.add(secao(t, filtrar(tabela(t), "empresa", empresa)));
        }
        r.add(secao("metaVendas", filtrar(tabela("metas"), "empresa", empresa, "vendedor", vendedor)));
        r.add(secao("cliInativos", filtrar(tabela("cli_inativos"), "empresa", empresa, "vendedor", vendedor)));
        JsonArray pedidosVendedor = filtrar(tabela("pedidos_recebidos"), "id_vendedor", vendedor);
        r.add(secao("id_pedido_vendedor", maximo(pedidosVendedor, "idPedido")));
        r.add(secao("ultimo_pedido", maximo(pedidosVendedor, "idPedido")));
        double receber = 0, atraso = 0, vendaMes = 0;
        for (JsonElement e : duplicatas(empresa, vendedor)) {
            JsonObject d = e.getAsJsonObject();
            double aberto = d.get("valor").getAsDouble() - d.get("val_pago").getAsDouble();
            receber += aberto;
            if (texto(d, "dtvencto").compareTo(hoje()) < 0) {
                atraso += aberto;
            }
        }
        String mes = hoje().substring(0, 7);
        for (JsonElement e : pedidosVendedor) {
            if (texto(e.getAsJsonObject(), "data").startsWith(mes)) {
                vendaMes += e.getAsJsonObject().get("valor_liquido").getAsDouble();
            }
        }
        r.add(secao("receberGeral", secao("total", new JsonPrimitive(receber))));
        r.add(secao("receberGeralAtraso", secao("total", new JsonPrimitive(atraso))));
        r.add(secao("venda_mes", secao("total", new JsonPrimitive(vendaMes))));
        r.add(secao("itens_pedido", filtrar(tabela("itens_pedido"), "empresa", empresa, "vendedor", vendedor)));
        return r;
    }

    /** The seller's open bills, each with its days overdue ("atraso") as of today. */
    private JsonArray duplicatas(String empresa, String vendedor) throws IOException {
        JsonArray r = new JsonArray();
        long hoje = System.currentTimeMillis() / 86400000L;
        for (JsonElement e : filtrar(tabela("duplicatas"), "empresa", empresa, "vendedor", vendedor)) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (d.get("valor").getAsDouble() - d.get("val_pago").getAsDouble() > 0.005) {
                long venc = java.time.LocalDate.parse(texto(d, "dtvencto")).toEpochDay();
                d.addProperty("atraso", Math.max(0, hoje - venc));
                r.add(d);
            }
        }
        return r;
    }

    private JsonObject getCatalogo(Map<String, String> p) throws IOException {
        List<String> recebidos = valores(filtrar(tabela("catalogos_confirmados"), "serial", p.get("serial"),
                "situacao", "recebido"), "id");
        JsonArray lista = new JsonArray();
        for (JsonElement e : filtrar(tabela("catalogos"), "empresa", p.get("empresa"))) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!recebidos.contains(texto(c, "id"))) {
                c.addProperty("imagem", base64(texto(c, "arquivo")));
                c.remove("arquivo");
                lista.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("error", "0");
        o.addProperty("msg", "");
        o.add("catalogo", lista);
        return o;
    }

    private JsonObject confirmarCatalogo(Map<String, String> p, String situacao, String catalogos) throws IOException {
        JsonArray confirmados = tabela("catalogos_confirmados");
        for (JsonElement e : JsonParser.parseString(catalogos == null ? "[]" : catalogos).getAsJsonArray()) {
            JsonObject c = new JsonObject();
            c.addProperty("id", texto(e.getAsJsonObject(), "id"));
            c.addProperty("empresa", p.get("empresa"));
            c.addProperty("vendedor", p.get("vendedor"));
            c.addProperty("serial", p.get("serial"));
            c.addProperty("situacao", situacao);
            c.addProperty("data", hoje());
            confirmados.add(c);
        }
        gravar("catalogos_confirmados", confirmados);
        JsonObject o = new JsonObject();
        o.addProperty("error", "0");
        return o;
    }

    /** Stores each order of the XML (XMLPedido's shape) and answers {"error":"0"}. */
    private JsonObject cadastrarPedido(String xml) throws IOException {
        JsonObject o = new JsonObject();
        try {
            int n = gravarPedidos(xml);
            o.addProperty("error", "0");
            o.addProperty("msg", n + " pedido(s) recebido(s)");
        } catch (Exception e) {
            o.addProperty("error", "1");
            o.addProperty("msg", "Pedido inválido: " + e.getMessage());
        }
        return o;
    }

    private int gravarPedidos(String xml) throws Exception {
        if (xml == null || !xml.trim().startsWith("<")) {
            throw new IOException("XML do pedido ausente");
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
        JsonArray recebidos = tabela("pedidos_recebidos");
        NodeList pedidos = doc.getElementsByTagName("pedido");
        for (int i = 0; i < pedidos.getLength(); i++) {
            Element ped = (Element) pedidos.item(i);
            JsonObject o = new JsonObject();
            for (Node n = ped.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && !n.getNodeName().equals("itens") && !n.getNodeName().equals("cliente")) {
                    o.addProperty(n.getNodeName(), n.getTextContent());
                }
            }
            Element cli = (Element) ped.getElementsByTagName("cliente").item(0);
            if (cli != null) {
                o.addProperty("nome_cliente", filho(cli, "razao"));
            }
            JsonArray itens = new JsonArray();
            NodeList lista = ped.getElementsByTagName("itens");
            for (int j = 0; j < lista.getLength(); j++) {
                Element it = (Element) lista.item(j);
                JsonObject item = new JsonObject();
                for (String campo : new String[]{"nitem", "id_produto", "referencia", "descricao",
                        "quantidade", "unitario", "total", "observacao"}) {
                    item.addProperty(campo, filho(it, campo));
                }
                itens.add(item);
            }
            o.add("itens", itens);
            o.addProperty("recebido_em", hoje());
            // An order sent again replaces the copy received before.
            for (int k = recebidos.size() - 1; k >= 0; k--) {
                JsonObject r = recebidos.get(k).getAsJsonObject();
                if (texto(r, "idPedido").equals(texto(o, "idPedido"))
                        && texto(r, "id_vendedor").equals(texto(o, "id_vendedor"))) {
                    recebidos.remove(k);
                }
            }
            recebidos.add(o);
        }
        gravar("pedidos_recebidos", recebidos);
        return pedidos.getLength();
    }

    private JsonArray buscarDadosPedido(Map<String, String> p) throws IOException {
        JsonArray achados = filtrar(tabela("pedidos_recebidos"), "idPedido", p.get("idPedido"),
                "id_vendedor", p.get("vendedor"), "id_cliente_ti", p.get("empresa"));
        if (achados.size() == 0) {
            JsonArray r = new JsonArray();
            JsonObject o = new JsonObject();
            o.addProperty("codError", "1");
            o.addProperty("msg", "Pedido não localizado");
            r.add(o);
            return r;
        }
        JsonObject ped = achados.get(0).getAsJsonObject();
        JsonObject cab = new JsonObject();
        cab.addProperty("id", numero(texto(ped, "idPedido")));
        cab.addProperty("idPedido", numero(texto(ped, "idPedido")));
        cab.addProperty("Cliente", texto(ped, "nome_cliente"));
        cab.addProperty("data", texto(ped, "data"));
        cab.addProperty("valor_liquido", decimal(texto(ped, "valor_liquido")));
        cab.addProperty("valor_frete", 0);
        cab.addProperty("status", "RECEBIDO");
        cab.addProperty("situacao_pagto", "EM ANALISE");
        cab.addProperty("faturado", false);
        cab.addProperty("num_nf", 0);
        cab.addProperty("fpagto", numero(texto(ped, "fpagto")));
        cab.addProperty("obs", texto(ped, "obs"));
        JsonArray fp = filtrar(tabela("fpagtos"), "empresa", p.get("empresa"), "codigo", texto(ped, "fpagto"));
        cab.addProperty("desc_fpagto", fp.size() > 0 ? texto(fp.get(0).getAsJsonObject(), "descricao") : "");
        cab.addProperty("condicao_pagto", cab.get("desc_fpagto").getAsString());
        JsonArray itens = new JsonArray();
        for (JsonElement e : ped.getAsJsonArray("itens")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("idProduto", numero(texto(it, "id_produto")));
            o.addProperty("descricao", texto(it, "descricao"));
            o.addProperty("observacao", texto(it, "observacao"));
            o.addProperty("qtd", decimal(texto(it, "quantidade")));
            o.addProperty("unitario", decimal(texto(it, "unitario")));
            o.addProperty("total", decimal(texto(it, "total")));
            itens.add(o);
        }
        // The app reads element 0 as an object (its codError), then the header with InfoPedidos' keys.
        JsonArray r = new JsonArray();
        r.add(cab);
        r.add(itens);
        return r;
    }

    /** The items of the client's latest order received. */
    private JsonObject ultItensComprados(Map<String, String> p) throws IOException {
        JsonArray pedidos = filtrar(tabela("pedidos_recebidos"), "id_cliente", p.get("cliente"),
                "id_cliente_ti", p.get("empresa"));
        JsonArray produtos = new JsonArray();
        JsonObject ultimo = null;
        for (JsonElement e : pedidos) {
            JsonObject ped = e.getAsJsonObject();
            if (ultimo == null || (texto(ped, "data") + texto(ped, "horas")).compareTo(texto(ultimo, "data") + texto(ultimo, "horas")) >= 0) {
                ultimo = ped;
            }
        }
        if (ultimo != null) {
            for (JsonElement e : ultimo.getAsJsonArray("itens")) {
                produtos.add(itemComprado(e.getAsJsonObject()));
            }
        }
        return secao("produtos", produtos);
    }

    /** An item of a received order in the keys the app's bought-items lists read. */
    private static JsonObject itemComprado(JsonObject it) {
        JsonObject o = new JsonObject();
        o.addProperty("id_produto", numero(texto(it, "id_produto")));
        o.addProperty("descricao", texto(it, "descricao"));
        o.addProperty("observacao", texto(it, "observacao"));
        o.addProperty("qtd", decimal(texto(it, "quantidade")));
        o.addProperty("valor_unitario", decimal(texto(it, "unitario")));
        o.addProperty("valor_total", decimal(texto(it, "total")));
        return o;
    }

    /** The orders received from a client (BuscarPedidoOnlineActivity), each with its items. */
    private JsonArray pedidosCliente(Map<String, String> p) throws IOException {
        JsonArray r = new JsonArray();
        for (JsonElement e : filtrar(tabela("pedidos_recebidos"), "id_cliente", p.get("cliente"),
                "id_cliente_ti", p.get("empresa"))) {
            JsonObject ped = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id_pedido", numero(texto(ped, "idPedido")));
            o.addProperty("data", texto(ped, "data"));
            o.addProperty("id_cliente", numero(texto(ped, "id_cliente")));
            o.addProperty("nome_cliente", texto(ped, "nome_cliente"));
            o.addProperty("total_liquido", decimal(texto(ped, "valor_liquido")));
            o.addProperty("qtde_pecas", numero(texto(ped, "qtd_itens")));
            o.addProperty("fpagto", numero(texto(ped, "fpagto")));
            JsonArray fp = filtrar(tabela("fpagtos"), "empresa", p.get("empresa"), "codigo", texto(ped, "fpagto"));
            o.addProperty("desc_fpagto", fp.size() > 0 ? texto(fp.get(0).getAsJsonObject(), "descricao") : "");
            JsonArray itens = new JsonArray();
            for (JsonElement ei : ped.getAsJsonArray("itens")) {
                JsonObject i = itemComprado(ei.getAsJsonObject());
                i.addProperty("nitem", numero(texto(ei.getAsJsonObject(), "nitem")));
                itens.add(i);
            }
            o.add("itens", itens);
            r.add(o);
        }
        return r;
    }

    private JsonArray orucPedidos(Map<String, String> p) throws IOException {
        String ini = dataIso(p.get("datai")), fim = dataIso(p.get("dataf"));
        JsonArray r = new JsonArray();
        for (JsonElement e : filtrar(tabela("oruc_clientes"), "empresa", p.get("empresa"))) {
            String data = texto(e.getAsJsonObject(), "data");
            if ((ini.isEmpty() || data.compareTo(ini) >= 0) && (fim.isEmpty() || data.compareTo(fim) <= 0)) {
                r.add(e);
            }
        }
        return r;
    }

    private JsonObject consultaCnpj(String cnpj) throws IOException {
        JsonArray achados = filtrar(tabela("cnpj"), "cnpj", cnpj.replaceAll("[^0-9]", ""));
        if (achados.size() == 0) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "ERROR");
            o.addProperty("message", "CNPJ não encontrado");
            return o;
        }
        JsonObject o = achados.get(0).getAsJsonObject().deepCopy();
        o.addProperty("status", "OK");
        return o;
    }

    // ---------------------------------------------------------------- SOAP

    private String soap(String xml, Map<String, String> url) throws Exception {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (Exception e) {
            return falhaSoap("Envelope inválido: " + e.getMessage());
        }
        Element body = (Element) doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element op = body == null ? null : primeiro(body);
        if (op == null) {
            return falhaSoap("Envelope sem operação");
        }
        Map<String, String> p = new HashMap<String, String>(url);
        for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName() == null ? n.getNodeName() : n.getLocalName(), n.getTextContent());
            }
        }
        String nome = op.getLocalName();
        Object r;
        synchronized (this) {
            r = operacao(nome, p);
        }
        if (r == null) {
            return falhaSoap("Operação desconhecida: " + nome);
        }
        String tipo = r instanceof Integer ? "xsd:int" : r instanceof Boolean ? "xsd:boolean" : "xsd:string";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><ns:" + nome + "Response xmlns:ns=\"" + esc(op.getNamespaceURI()) + "\"><return xsi:type=\"" + tipo + "\">"
                + esc(String.valueOf(r)) + "</return></ns:" + nome + "Response></soap:Body></soap:Envelope>";
    }

    private Object operacao(String nome, Map<String, String> p) throws Exception {
        String empresa = p.get("empresa");
        switch (nome) {
            case "getStatusServer": return "TRUE";
            case "getCountClientesAND": return clientesSoap(empresa, p.get("Vendedor")).size();
            case "getCadClientesAND": return registros("CLIENTE", clientesSoap(empresa, p.get("Vendedor")));
            case "getCadClientesANDAll":
                return registros("CLIENTE", filtrar(tabela("clientes"), "empresa", empresa, "id_cliente", p.get("codCli")));
            case "GetUltimoCodCliente": return maximo(filtrar(tabela("clientes"), "empresa", empresa), "id_cliente").getAsInt();
            case "GetUltimoCodProd": return maximo(produtosSoap(empresa), "id_produto").getAsInt();
            case "getCountProd": return produtosSoap(empresa).size();
            case "EnviaCadProdAND": return xmlProdutos(empresa, numero(p.get("Codigo")));
            case "getUsuarioAND": return xmlUsuarios(empresa);
            case "getCadTabelaPrecoAND": return xmlTabelas(empresa);
            case "getProd_Tab_PrecoAND": return xmlProdTabPreco(empresa);
            case "getCadTabelaPrecoFpagtoAND":
                return registros("TAB_PRECO_FPAGTO", filtrarPor(tabela("tab_preco_fpagto"), "id_tab_preco",
                        valores(filtrar(tabela("tabelas_preco"), "empresa", empresa), "id_tabela")));
            case "getCadFpagtoAND": return registros("FPAGTO", filtrar(tabela("fpagtos"), "empresa", empresa));
            case "getEmpresaAND": return registros("EMPRESA", filtrar(tabela("empresas"), "id_empresa", empresa));
            case "getCadRotasAND": return registros("ROTA", filtrar(tabela("rotas"), "empresa", empresa));
            case "getDebitoAND":
                return registros("DUPLICATA", filtrar(tabela("duplicatas"), "empresa", empresa, "vendedor", p.get("Vendedor")));
            case "getCreditoClientes":
                return registros("CREDITO", filtrar(tabela("credito"), "id_cliente", p.get("Cliente")));
            case "getInfoClientesAND": return registros("CLIENTE", infoCliente(empresa, p.get("Cliente")));
            case "getCadCores": return registros("COR", filtrar(tabela("cores"), "empresa", empresa));
            case "getCadTamanhos": return registros("TAMANHO", filtrar(tabela("tamanhos"), "empresa", empresa));
            case "getGradeProdutos": return registros("GRADE", filtrar(tabela("grades"), "empresa", empresa));
            case "getImagensProduto": return registros("IMAGEM", filtrar(tabela("imagens_produtos"), "empresa", empresa));
            case "getParametroGeral": return registros("PARAMETRO", filtrar(tabela("empresas"), "id_empresa", empresa));
            case "getMetasVendasAND":
                return filtrar(tabela("metas"), "empresa", empresa, "vendedor", p.get("codVendedor")).toString();
            case "getClientesInativosAND":
                return filtrar(tabela("cli_inativos"), "empresa", empresa, "vendedor", p.get("codVendedor")).toString();
            case "ConsultaMensagensAND":
                return registros("MSG", filtrar(tabela("mensagens"), "empresa", empresa, "vendedor", p.get("Cod_Vendedor")));
            case "getImportClientesAllAND": {
                JsonArray u = filtrar(tabela("usuarios"), "empresa", empresa, "id_usuario", p.get("CodVendedor"));
                return u.size() > 0 && "S".equals(texto(u.get(0).getAsJsonObject(), "import_todos_clientes"));
            }
            case "GetIdPedido": return maximo(tabela("pedidos_recebidos"), "idPedido").getAsInt() + 1;
            case "EnviaPedidoAND":
            case "recebePedidoConfeccao":
                try {
                    return gravarPedidos(p.get("XML")) > 0;
                } catch (Exception e) {
                    return false;
                }
            case "ConsultaPedidoAND": {
                // The orders this seller sent that arrived on that date.
                JsonArray r = filtrar(tabela("pedidos_recebidos"), "id_vendedor", p.get("Vendedor"),
                        "recebido_em", p.get("Data"));
                return String.join(";", valores(r, "idPedido"));
            }
            case "getPedidosAND":
                return registros("PEDIDO", semItens(filtrar(tabela("pedidos_recebidos"), "id_cliente", p.get("Cliente"))));
            case "getPedidoById": {
                // The header of buscar_dados_pedido, in the tags RelPedDataAdapter reads.
                Map<String, String> q = new HashMap<String, String>();
                q.put("idPedido", p.get("idPedido"));
                q.put("vendedor", p.get("codVendedor"));
                q.put("empresa", empresa);
                JsonObject cab = buscarDadosPedido(q).get(0).getAsJsonObject();
                return cab.has("codError") ? "PEDIDO NAO LOCALIZADO" : tags(cab, new String[][] {{"DATA", "data"},
                        {"TOTAL_LIQUIDO", "valor_liquido"}, {"VALOR_FRETE", "valor_frete"}, {"CLIENTE", "Cliente"},
                        {"FATURADO", "faturado"}, {"NUM_NF", "num_nf"}, {"SITUACAO", "status"},
                        {"CONDICAO_PAGTO", "condicao_pagto"}});
            }
            case "getItensPedido": {
                JsonArray ped = filtrar(tabela("pedidos_recebidos"), "idPedido", p.get("IdPedido"), "id_vendedor", p.get("Vendedor"));
                return registros("ITEM", ped.size() == 0 ? new JsonArray() : ped.get(0).getAsJsonObject().getAsJsonArray("itens"));
            }
            case "cadastrarCliente": return cadastrarCliente(empresa, p.get("XMLCliente"));
            default: return null;
        }
    }

    private JsonArray clientesSoap(String empresa, String vendedor) throws IOException {
        return filtrar(tabela("clientes"), "empresa", empresa, "vendedor", vendedor);
    }

    private JsonArray produtosSoap(String empresa) throws IOException {
        return filtrar(tabela("produtos"), "codigo_empresa", empresa);
    }

    /** The next batch of products after the code, in ImportaProdutosService's tags. */
    private String xmlProdutos(String empresa, int depoisDe) throws IOException {
        List<JsonObject> prods = new ArrayList<JsonObject>();
        for (JsonElement e : produtosSoap(empresa)) {
            if (e.getAsJsonObject().get("id_produto").getAsInt() > depoisDe) {
                prods.add(e.getAsJsonObject());
            }
        }
        Collections.sort(prods, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return a.get("id_produto").getAsInt() - b.get("id_produto").getAsInt();
            }
        });
        StringBuilder sb = new StringBuilder("<PRODUTOS>");
        String[][] campos = {{"CODIGO", "id_produto"}, {"CODBARRA", "codbarra"}, {"DESCRICAO", "descricao"},
                {"CODGRUPO", "codgrupo"}, {"CODMARCA", "codmarca"}, {"UNID_C", "unidc"}, {"UNID_V", "unidv"},
                {"PRECO_C", "preco_custo"}, {"PRECO_V", "preco_venda"}, {"SALDO", "saldo"}, {"PROMOCAO", "promocao"},
                {"DATAI_PROMO", "dt_inicio_promocao"}, {"DATAF_PROMO", "dt_fim_promocao"}, {"PRECO_PROMO", "preco_promocao"},
                {"CONTEM", "contem"}, {"FORNECEDOR", "fornecedor"}, {"MAX_DESCONTO", "percent_max_desconto"},
                {"GRADE", "possui_grade"}, {"CODIGO_EMPRESA", "codigo_empresa"}, {"ESTOQUE_FISICO", "estoque_fisico"}};
        for (int i = 0; i < prods.size() && i < LOTE_PRODUTOS; i++) {
            sb.append("<PRODUTO>").append(tags(prods.get(i), campos)).append("</PRODUTO>");
        }
        return sb.append("</PRODUTOS>").toString();
    }

    private String xmlUsuarios(String empresa) throws IOException {
        String[][] campos = {{"CODIGO", "id_usuario"}, {"NOME", "nome"}, {"SENHA", "senha"},
                {"ALTERA_PRECO", "altera_preco_venda"}, {"IMPORT_TODOS_CLIENTES", "import_todos_clientes"},
                {"BLOQUEADO", "bloqueado"}};
        StringBuilder sb = new StringBuilder("<USUARIOS>");
        for (JsonElement e : filtrar(tabela("usuarios"), "empresa", empresa)) {
            sb.append("<USUARIO>").append(tags(e.getAsJsonObject(), campos)).append("</USUARIO>");
        }
        return sb.append("</USUARIOS>").toString();
    }

    private String xmlTabelas(String empresa) throws IOException {
        String[][] campos = {{"Id", "id_tabela"}, {"Descricao", "descricao"}, {"Percentual", "percentual"},
                {"Tipo", "tipo_percentual"}};
        StringBuilder sb = new StringBuilder("<TABELAS>");
        for (JsonElement e : filtrar(tabela("tabelas_preco"), "empresa", empresa)) {
            sb.append("<TABELA>").append(tags(e.getAsJsonObject(), campos)).append("</TABELA>");
        }
        return sb.append("</TABELAS>").toString();
    }

    private String xmlProdTabPreco(String empresa) throws IOException {
        String[][] campos = {{"ID_TABELA", "id_tabela"}, {"ID_PRODUTO", "id_produto"}, {"PERCENTUAL", "percentual"},
                {"VALOR", "valor"}, {"TIPO_PERCENT", "tipo_percentual"}};
        StringBuilder sb = new StringBuilder("<PROD_TAB_PRECO>");
        for (JsonElement e : filtrarPor(tabela("tab_prod_preco"), "id_tabela",
                valores(filtrar(tabela("tabelas_preco"), "empresa", empresa), "id_tabela"))) {
            sb.append("<ITEM>").append(tags(e.getAsJsonObject(), campos)).append("</ITEM>");
        }
        return sb.append("</PROD_TAB_PRECO>").toString();
    }

    /**
     * The client's statistics in INFO_CLIENTES' columns: its registration (clientes' dt_cadastro),
     * its orders received (paid when no open bill names them) and its bills (duplicatas: paid in
     * full, on the day dtpagto gives when it is there, or open, overdue or to fall due). No row for a
     * client it does not know.
     */
    private JsonArray infoCliente(String empresa, String cliente) throws IOException {
        JsonArray r = new JsonArray();
        JsonArray cadastro = filtrar(tabela("clientes"), "empresa", empresa, "id_cliente", cliente);
        if (cadastro.size() == 0) {
            return r;
        }
        long hoje = java.time.LocalDate.now().toEpochDay();
        int pagas = 0, pendentes = 0, atrasadas = 0, maiorAtraso = 0, pagasAtraso = 0, maiorAtrasoPago = 0, noVencto = 0, antes = 0;
        double totPagas = 0, maiorPaga = 0, debito = 0, emAtraso = 0, diasAtrasoPago = 0;
        List<String> pedidosEmAberto = new ArrayList<String>();
        for (JsonElement e : filtrar(tabela("duplicatas"), "empresa", empresa, "cliente", cliente)) {
            JsonObject d = e.getAsJsonObject();
            double valor = decimal(texto(d, "valor")), aberto = valor - decimal(texto(d, "val_pago"));
            long venc = java.time.LocalDate.parse(texto(d, "dtvencto")).toEpochDay();
            if (aberto > 0.005) {
                pendentes++;
                debito += aberto;
                pedidosEmAberto.add(texto(d, "id_pedido"));
                if (venc < hoje) {
                    atrasadas++;
                    emAtraso += aberto;
                    maiorAtraso = Math.max(maiorAtraso, (int) (hoje - venc));
                }
            } else {
                pagas++;
                totPagas += valor;
                maiorPaga = Math.max(maiorPaga, valor);
                if (!texto(d, "dtpagto").isEmpty()) {
                    int dias = (int) (java.time.LocalDate.parse(texto(d, "dtpagto")).toEpochDay() - venc);
                    pagasAtraso += dias > 0 ? 1 : 0;
                    noVencto += dias == 0 ? 1 : 0;
                    antes += dias < 0 ? 1 : 0;
                    diasAtrasoPago += Math.max(dias, 0);
                    maiorAtrasoPago = Math.max(maiorAtrasoPago, dias);
                }
            }
        }
        int compras = 0, comprasPagas = 0;
        double totCompras = 0, totComprasPagas = 0, maiorCompraPaga = 0;
        for (JsonElement e : filtrar(tabela("pedidos_recebidos"), "id_cliente", cliente, "id_cliente_ti", empresa)) {
            double valor = decimal(texto(e.getAsJsonObject(), "valor_liquido"));
            compras++;
            totCompras += valor;
            if (!pedidosEmAberto.contains(texto(e.getAsJsonObject(), "idPedido"))) {
                comprasPagas++;
                totComprasPagas += valor;
                maiorCompraPaga = Math.max(maiorCompraPaga, valor);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("dt_cadastro", texto(cadastro.get(0).getAsJsonObject(), "dt_cadastro"));
        o.addProperty("ncompras", compras);
        o.addProperty("total_compras", totCompras);
        o.addProperty("vl_medio_compras_paga", comprasPagas == 0 ? 0 : totComprasPagas / comprasPagas);
        o.addProperty("vl_maior_compra_paga", maiorCompraPaga);
        o.addProperty("num_prest_pagas", pagas);
        o.addProperty("tot_prest_pagas", totPagas);
        o.addProperty("vl_medio_prest_pagas", pagas == 0 ? 0 : totPagas / pagas);
        o.addProperty("vl_maior_prest_paga", maiorPaga);
        o.addProperty("num_prest_pendentes", pendentes);
        o.addProperty("prest_atraso_em_aberto", atrasadas);
        o.addProperty("maior_atraso_em_aberto", maiorAtraso);
        o.addProperty("prest_paga_em_atraso", pagasAtraso);
        o.addProperty("maior_atraso_pago", maiorAtrasoPago);
        o.addProperty("media_atraso_pago", pagasAtraso == 0 ? 0 : diasAtrasoPago / pagasAtraso);
        o.addProperty("prest_paga_no_vencto", noVencto);
        o.addProperty("prest_paga_antes_vencto", antes);
        o.addProperty("vl_debito", debito);
        o.addProperty("tot_prest_atraso", emAtraso);
        o.addProperty("tot_prest_vencer", debito - emAtraso);
        r.add(o);
        return r;
    }

    /** Stores a client sent as XMLCliente's XML and answers its new code. */
    private int cadastrarCliente(String empresa, String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
        JsonArray clientes = tabela("clientes");
        JsonObject c = new JsonObject();
        int codigo = maximo(clientes, "id_cliente").getAsInt() + 1;
        c.addProperty("id_cliente", codigo);
        c.addProperty("empresa", empresa == null ? "" : empresa);
        Element raiz = doc.getDocumentElement();
        NodeList todos = raiz.getElementsByTagName("*");
        for (int i = 0; i < todos.getLength(); i++) {
            Element e = (Element) todos.item(i);
            if (primeiro(e) == null) {
                c.addProperty(e.getNodeName(), e.getTextContent());
            }
        }
        clientes.add(c);
        gravar("clientes", clientes);
        return codigo;
    }

    /** Rows as <REGISTROS><TAG><CAMPO>valor</CAMPO>...</TAG>...</REGISTROS>, fields upper-cased. */
    private static String registros(String tag, JsonArray linhas) {
        StringBuilder sb = new StringBuilder("<REGISTROS>");
        for (JsonElement e : linhas) {
            sb.append('<').append(tag).append('>');
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                if (c.getValue().isJsonPrimitive()) {
                    String campo = c.getKey().toUpperCase();
                    sb.append('<').append(campo).append('>').append(esc(c.getValue().getAsString()))
                            .append("</").append(campo).append('>');
                }
            }
            sb.append("</").append(tag).append('>');
        }
        return sb.append("</REGISTROS>").toString();
    }

    private static String tags(JsonObject o, String[][] campos) {
        StringBuilder sb = new StringBuilder();
        for (String[] c : campos) {
            sb.append('<').append(c[0]).append('>').append(esc(texto(o, c[1]))).append("</").append(c[0]).append('>');
        }
        return sb.toString();
    }

    private static JsonArray semItens(JsonArray pedidos) {
        JsonArray r = new JsonArray();
        for (JsonElement e : pedidos) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("itens");
            r.add(o);
        }
        return r;
    }

    private static String falhaSoap(String msg) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(msg)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    // ---------------------------------------------------------------- data folder

    /** The rows of a table: <folder>/<name>.json, an array (an absent file is an empty table). */
    private JsonArray tabela(String nome) throws IOException {
        File f = new File(pasta, nome + ".json");
        if (!f.exists()) {
            return new JsonArray();
        }
        InputStreamReader in = new InputStreamReader(new FileInputStream(f), "UTF-8");
        try {
            return JsonParser.parseReader(in).getAsJsonArray();
        } finally {
            in.close();
        }
    }

    private void gravar(String nome, JsonArray linhas) throws IOException {
        File tmp = new File(pasta, nome + ".json.tmp");
        Writer w = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
        try {
            gson.toJson(linhas, w);
        } finally {
            w.close();
        }
        File f = new File(pasta, nome + ".json");
        if (!tmp.renameTo(f)) {
            f.delete();
            if (!tmp.renameTo(f)) {
                throw new IOException("Não gravou " + f);
            }
        }
    }

    private String base64(String arquivo) throws IOException {
        if (arquivo.isEmpty()) {
            return "";
        }
        FileInputStream in = new FileInputStream(new File(new File(pasta, "imagens"), arquivo));
        try {
            return Base64.getEncoder().encodeToString(ler(in));
        } finally {
            in.close();
        }
    }

    /** Rows whose fields equal each given value; a null or empty value does not filter. */
    private static JsonArray filtrar(JsonArray linhas, String... chaveValor) {
        JsonArray r = new JsonArray();
        proxima:
        for (JsonElement e : linhas) {
            for (int i = 0; i < chaveValor.length; i += 2) {
                String v = chaveValor[i + 1];
                if (v != null && !v.isEmpty() && !texto(e.getAsJsonObject(), chaveValor[i]).equals(v.trim())) {
                    continue proxima;
                }
            }
            r.add(e);
        }
        return r;
    }

    private static JsonArray filtrarPor(JsonArray linhas, String chave, List<String> aceitos) {
        JsonArray r = new JsonArray();
        for (JsonElement e : linhas) {
            if (aceitos.contains(texto(e.getAsJsonObject(), chave))) {
                r.add(e);
            }
        }
        return r;
    }

    private static List<String> valores(JsonArray linhas, String chave) {
        List<String> r = new ArrayList<String>();
        for (JsonElement e : linhas) {
            r.add(texto(e.getAsJsonObject(), chave));
        }
        return r;
    }

    private static JsonPrimitive maximo(JsonArray linhas, String chave) {
        int max = 0;
        for (JsonElement e : linhas) {
            max = Math.max(max, numero(texto(e.getAsJsonObject(), chave)));
        }
        return new JsonPrimitive(max);
    }

    /** A field as text ("" when absent or null); 5.0 in the file reads as "5". */
    private static String texto(JsonObject o, String chave) {
        JsonElement v = o.get(chave);
        if (v == null || v.isJsonNull()) {
            return "";
        }
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
            double d = v.getAsDouble();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static int numero(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject secao(String nome, JsonElement valor) {
        JsonObject o = new JsonObject();
        o.add(nome, valor);
        return o;
    }

    private static JsonArray erro(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        JsonArray r = new JsonArray();
        r.add(o);
        return r;
    }

    /** Arrays with no rows become the [{"error":…}] reply that the app checks for. */
    private JsonArray lista(String tabela, String... filtros) throws IOException {
        JsonArray r = filtrar(tabela(tabela), filtros);
        return r.size() == 0 ? erro("Nenhum registro encontrado") : r;
    }

    private static String hoje() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** dd/MM/yyyy (or yyyy-MM-dd) as yyyy-MM-dd; "" when empty. */
    private static String dataIso(String d) {
        if (d == null || d.trim().isEmpty()) {
            return "";
        }
        String[] partes = d.trim().split("/");
        return partes.length == 3 ? partes[2] + "-" + partes[1] + "-" + partes[0] : d.trim();
    }

    private static Element primeiro(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String filho(Element e, String nome) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(nome)) {
                return n.getTextContent();
            }
        }
        return "";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] ler(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void lerForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String par : form.split("&")) {
            int i = par.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
    }

    private static void responder(HttpExchange ex, int status, String tipo, String corpo) throws IOException {
        byte[] b = corpo.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}
