/*
 * Builds a text-only PDF for one local order and writes it to the Download folder of external
 * storage. gerarPDF reads the order, its customer and its payment form through DAOs that share the
 * given database, and lays everything out as fixed-width lines. montarPDF then turns those lines
 * into PDF bytes: numbered objects, one content stream per page, and a cross-reference table of
 * byte offsets. I/O failures surface as a RuntimeException.
 */
package br.com.garvelor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes an order as a PDF in Download/pedidos<id>.pdf of the external storage: header, customer,
 * payment form, items and totals. The PDF is written directly (text pages in Courier), because
 * the framework's PdfDocument needs its native library, which Robolectric doesn't have.
 */
public class GerarPDFPedido {

    /**
     * Fifty-two lines at an 11-point leading start from the first baseline at 800 and end at 800 -
     * 51*11 = 239, which stays within the A4 page.
     */
    private static final int LINHAS_POR_PAGINA = 52;

    private int idPedido;
    private Context contexto;
    private SQLiteDatabase dbSQLite;

    public GerarPDFPedido(int idPedido, Context contexto, SQLiteDatabase dbSQLite) {
        this.idPedido = idPedido;
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
    }

    /** Returns the path of the file written. */
    public String gerarPDF() {
        PedidoBean pedido = new PedidoDAO(contexto, dbSQLite).getPedido(idPedido);
        Clientes cliente = new ClienteDAO(contexto, dbSQLite).getById(pedido.getCliente());
        String fpagto = new FpagtoDAO(contexto, dbSQLite).getFpagto(pedido.getFpagto()).getDescricao();

        SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
        List<String> linhas = new ArrayList<>();
        linhas.add("PEDIDO " + pedido.get_ID());
        linhas.add("Data: " + (pedido.getData() == null ? "" : formatoData.format(pedido.getData())));
        linhas.add("Cliente: " + cliente.getCodigo() + " - " + texto(cliente.getNome()));
        // The CNPJ is shown unless it is blank, in which case the CPF is shown; texto makes null
        // count as blank.
        String documento = texto(cliente.getCnpj()).trim().isEmpty() ? texto(cliente.getCpf()) : texto(cliente.getCnpj());
        linhas.add("CPF/CNPJ: " + documento);
        linhas.add("Endereço: " + texto(cliente.getEndereco()) + " " + texto(cliente.getNumero()) + " - " + texto(cliente.getBairro()));
        linhas.add("Cidade: " + texto(cliente.getCidade()) + " - " + texto(cliente.getUf()) + "   Fone: " + texto(cliente.getFone()));
        linhas.add("Forma de pagamento: " + texto(fpagto));
        linhas.add("");
        // The columns are 8, 40, 10, 12 and 12 characters wide with single spaces between them, so
        // each row is 86 characters. Courier is fixed-width, which keeps the columns aligned.
        linhas.add(String.format(Locale.ROOT, "%-8s %-40s %10s %12s %12s", "Código", "Descrição", "Qtde", "Unitário", "Total"));
        for (ItensPedidoBean item : pedido.getItensPedidoBean()) {
            String descricao = texto(item.getDESCRICAO());
            // Longer descriptions are cut to 40 characters so they cannot push the numeric columns
            // to the right.
            if (descricao.length() > 40) {
                descricao = descricao.substring(0, 40);
            }
            linhas.add(String.format(Locale.ROOT, "%-8d %-40s %10s %12s %12s", item.getCODPROD(), descricao,
                    Util.formatFloat("0.00", item.getQTDE(), false), Util.formatFloat("0.00", item.getUNITARIO(), false),
                    Util.formatFloat("0.00", item.getTOTAL(), false)));
            if (!texto(item.getOBSITEM()).trim().isEmpty()) {
                // Nine spaces align the note under the description column, past the 8-wide code
                // and its separator.
                linhas.add("         Obs: " + item.getOBSITEM().trim());
            }
        }
        linhas.add("");
        linhas.add("Total bruto:   " + Util.formatFloat("0.00", pedido.getTotal_bruto(), true));
        linhas.add("Desconto:      " + Util.formatFloat("0.00", pedido.getDesconto(), true));
        linhas.add("Total líquido: " + Util.formatFloat("0.00", pedido.getTotal_liquido(), true));
        if (!texto(pedido.getObs()).trim().isEmpty()) {
            linhas.add("Obs: " + pedido.getObs().trim());
        }

        File pasta = new File(Environment.getExternalStorageDirectory() + "/Download/");
        pasta.mkdirs();
        // The file name depends only on the order id, so generating the same order again
        // overwrites the previous file.
        File arquivo = new File(pasta, "pedidos" + String.valueOf(idPedido) + ".pdf");
        try {
            FileOutputStream out = new FileOutputStream(arquivo);
            try {
                out.write(montarPDF(linhas));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The exception is wrapped as unchecked, so callers need not declare IOException; the
            // cause is kept.
            throw new RuntimeException("Erro ao gerar PDF do pedido " + idPedido + " " + e.getMessage(), e);
        }
        return arquivo.getAbsolutePath();
    }

    private static String texto(String s) {
        return s == null ? "" : s;
    }

    /** A PDF 1.4 file: one page per LINHAS_POR_PAGINA lines, A4, Courier 9pt, WinAnsi text. */
    private static byte[] montarPDF(List<String> linhas) throws IOException {
        Charset winAnsi = Charset.forName("windows-1252");
        // Ceiling division with a floor of one page: 53 lines give (53+51)/52 = 2 pages, and an
        // empty list still gives one page.
        int paginas = Math.max(1, (linhas.size() + LINHAS_POR_PAGINA - 1) / LINHAS_POR_PAGINA);
        // objects: 1 catalog, 2 pages, 3 font, then page and content per page
        List<byte[]> objetos = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        // Page p is object 4 + 2p and its content is object 5 + 2p, e.g. p = 1 gives 6 and 7. The
        // list below must be filled in that same order, since index i becomes object i + 1.
        for (int p = 0; p < paginas; p++) {
            kids.append(4 + p * 2).append(" 0 R ");
        }
        objetos.add("<< /Type /Catalog /Pages 2 0 R >>".getBytes(winAnsi));
        objetos.add(("<< /Type /Pages /Kids [" + kids + "] /Count " + paginas + " >>").getBytes(winAnsi));
        objetos.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>".getBytes(winAnsi));
        for (int p = 0; p < paginas; p++) {
            // Starts the text with font F1 at 9 points, an 11-point leading and the first baseline
            // at x 40, y 800. T* after each line moves down by one leading.
            StringBuilder conteudo = new StringBuilder("BT /F1 9 Tf 11 TL 40 800 Td\n");
            for (int i = p * LINHAS_POR_PAGINA; i < Math.min(linhas.size(), (p + 1) * LINHAS_POR_PAGINA); i++) {
                // Backslashes are escaped first; escaping them after the parentheses would double
                // the backslashes just added.
                String linha = linhas.get(i).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                conteudo.append("(").append(linha).append(") Tj T*\n");
            }
            conteudo.append("ET");
            // Length must be the byte count of the encoded stream, so the text is encoded before
            // it is measured. Characters outside windows-1252 become replacement bytes.
            byte[] stream = conteudo.toString().getBytes(winAnsi);
            objetos.add(("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + p * 2) + " 0 R >>").getBytes(winAnsi));
            ByteArrayOutputStream obj = new ByteArrayOutputStream();
            obj.write(("<< /Length " + stream.length + " >>\nstream\n").getBytes(winAnsi));
            obj.write(stream);
            obj.write("\nendstream".getBytes(winAnsi));
            objetos.add(obj.toByteArray());
        }

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write("%PDF-1.4\n".getBytes(winAnsi));
        long[] posicoes = new long[objetos.size()];
        for (int i = 0; i < objetos.size(); i++) {
            // Each offset is taken before the obj header is written, because the cross-reference
            // table must point at that header.
            posicoes[i] = pdf.size();
            pdf.write(((i + 1) + " 0 obj\n").getBytes(winAnsi));
            pdf.write(objetos.get(i));
            pdf.write("\nendobj\n".getBytes(winAnsi));
        }
        long xref = pdf.size();
        // Entry 0 is the required head of the free list. Each in-use entry is exactly 20 bytes: a
        // ten-digit offset, a five-digit generation, n, and a space-newline ending.
        StringBuilder tabela = new StringBuilder("xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
        for (long pos : posicoes) {
            tabela.append(String.format(Locale.ROOT, "%010d 00000 n \n", pos));
        }
        // Size counts object 0 as well, and startxref gives the byte offset of the xref keyword.
        tabela.append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        pdf.write(tabela.toString().getBytes(winAnsi));
        return pdf.toByteArray();
    }
}
