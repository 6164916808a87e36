package br.com.garvelor.xmlmapper;

import android.app.Service;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import br.com.garvelor.cadastros.Fpagto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for payment forms. Each record is built with the database and written with insert().
 */
public class LerXMLFpagtoData extends DefaultHandler {
    private SQLiteDatabase db;
    public StringBuffer valorAtual;
    public Fpagto contatoTemp;
    /**
     * The code attribute here is "cod", not "codigo".
     */
    public String NO_FPAGTO = "Item",CODIGO = "cod", DESCRICAO = "descricao";
    private ArrayList<Fpagto> cadFpagto;
    private Service service;
    private HandlerBase contexto;

    /**
     * contexto is kept as given; parse() passes this object to the parser. db goes into each new Fpagto.
     */
    public LerXMLFpagtoData(HandlerBase contexto, Service service,SQLiteDatabase db) {
        cadFpagto = new ArrayList<>();
        this.contexto = contexto;
        this.service = service;
        this.db = db;
        valorAtual = new StringBuffer();

    }

    public ArrayList<Fpagto> getListaFpagto() {
        // Retorna o ArrayList, que contém todas as formas de pagamento do XML
        return cadFpagto;
    }

    // iniciando o processo de Parse do XML
    // usando o handler recebido no construtor
    public void parse() throws ParserConfigurationException, SAXException,
            IOException {
        // Criando o SAX Parser
        String texto="";
        String lstrNomeArq = "fpagto.xml";
        File arq = new File(Environment.getExternalStorageDirectory(),lstrNomeArq);
        try {
            // A zero-byte file is created at this name only when none exists before parsing.
            if (!arq.exists()) {
                arq.delete();  // apago o arquivo se ele existir
                arq.setReadable(false);
                //  Crio o arquivo com o texto vazio
                byte[] dados = texto.getBytes();
                FileOutputStream fos = new FileOutputStream(arq);
                fos.write(dados);
                fos.flush();
                fos.close();
            }

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            // The parser reports to this object, so the callbacks in this class run.
            parser.parse(arq, this);
        } catch (FileNotFoundException e) {
            Log.d("Erro","Arquivo nao encontrado");
            throw e;
        } catch (IOException e) {
            Log.d("Erro","I/O");
            throw e;
        }
    }

    // Captura no momento em q o Parse inicia a leitura
    // de um elemento do XML
    @Override
    public void startElement(String uri, String localName, String tag,
                             Attributes atributos) {

        // Verifica se o nó é forma de pagamento
        if (tag.equalsIgnoreCase(NO_FPAGTO)) {
            // A fresh record for each "Item". Other tags reuse the last one created.
            contatoTemp = new Fpagto(db);
        }

        // lê os atributos do elemento
        for (int i=0;i<atributos.getLength();i++) {

            if(atributos.getQName(i).equalsIgnoreCase(CODIGO)){
                contatoTemp.setCodigo(Integer.valueOf(atributos.getValue(i)));

            } else if  (atributos.getQName(i).equalsIgnoreCase(DESCRICAO)){
                contatoTemp.setNome(atributos.getValue(i));
            }
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) {
         // Logged for every text chunk, including whitespace between tags.
         Log.d("CARACETER", "Passou");
        valorAtual.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String tag) {
        if (tag.equalsIgnoreCase(NO_FPAGTO)) {
            // Runs once per "Item", after its attributes and child fields are set.
            contatoTemp.insert();
            cadFpagto.add(contatoTemp);
        }

        if (tag.equalsIgnoreCase(CODIGO)) {
            contatoTemp.setCodigo(Integer.valueOf(valorAtual.toString().trim()));


        } else if (tag.equalsIgnoreCase(DESCRICAO)) {
            contatoTemp.setNome(valorAtual.toString().trim());


        }
        valorAtual.delete(0, valorAtual.length());
    }

    public void imprimeContatos() {
        int tot = cadFpagto.size();
        for (int i = 0; i < tot; i++) {
            System.out.println((cadFpagto.get(i)).getDescricao().toString());
        }

    }
}
