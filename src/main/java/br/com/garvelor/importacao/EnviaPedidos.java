/*
 * Uploads a batch of orders to the web service and then updates each order's local status. The
 * batch arrives in the start intent as an XML string plus an array of order ids. onStartCommand
 * copies these extras and starts a worker thread, which locks the service, stores them in the xml
 * and listaPedidos fields and calls run(). run() sends the XML and shows the reply as a
 * notification. Only when the reply starts with "OK" does it ask the server which orders of the
 * current batch were received today and mark them. The service stops itself and closes the
 * database when run() ends.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnviaPedidos extends Service implements Runnable {

    private NotificationManager mNM;
    private String xml;
    private int[] listaPedidos;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service after it was killed; with no
        // extras to send, the start is dropped and not rescheduled.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String xmlLote = intent.getStringExtra("XML");
        final int[] pedidosLote = intent.getIntArrayExtra("ARRAY_PEDIDOS");
        // The upload runs on its own thread once the extras it sends are read.
        new Thread(new Runnable() {
            public void run() {
                // The lock keeps a second start from overwriting xml and listaPedidos while an
                // earlier upload is still reading them.
                synchronized (EnviaPedidos.this) {
                    xml = xmlLote;
                    listaPedidos = pedidosLote;
                    EnviaPedidos.this.run();
                }
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {


        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void run() {
        Conexao conexao = new Conexao(getBaseContext(), Util.getDataBaseName(), null, Util.getVersaoDB());
        SQLiteDatabase dbSQLite = conexao.getWritableDatabase();
        // Starts empty so the finally block can test it even when sending throws; in that case the
        // notification shows an empty text and no status changes.
        String retorno = "";

        try {
            String local = Util.getWebService(dbSQLite, getBaseContext());
            WebService ws = new WebService(local, getBaseContext());
            retorno = ws.enviarPedido(xml.trim());
        } finally {

            Util.showNotification(getBaseContext(), retorno, "Envio de Pedidos");

            if (retorno.startsWith("OK")) {

                int iLote = Util.getLote(getBaseContext(), dbSQLite);
                String local = Util.getWebService(dbSQLite, getBaseContext());
                WebService ws = new WebService(local, this);

                Date data = new Date();
                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");

                //Confirma que os pedido que deveriam ser enviados, realmente foram enviados.

                List<Integer> lista = new ArrayList<Integer>();

                try {
                    // An interrupt only cuts this ten-second wait short; the query still runs.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                }
                lista = ws.consultaPedidoEnviado(iLote, Util.getVendedor(this, dbSQLite), formato.format(data));
                PedidoDAO pedidoDAO = new PedidoDAO(getBaseContext(), dbSQLite);

                // Ids of zero or less are skipped. Example: ids {12, 0, 15} with a server list
                // [12] set 12 to ENVIADO, and set 15 to AGUARDE_RETORNO with the batch number
                // saved.
                for (int i = 0; i < listaPedidos.length; i++) {
                    if (listaPedidos[i] > 0) {
                        PedidoBean pedidoBean = pedidoDAO.getPedido(listaPedidos[i]);

                        if (Util.pesquisaPedidonaLista(listaPedidos[i], lista)) {
                            pedidoBean.setStatus("ENVIADO");
                            pedidoDAO.update(pedidoBean);
                        } else {
                            pedidoBean.setStatus("AGUARDE_RETORNO");
                            pedidoBean.setLoteEnvio(iLote);
                            pedidoDAO.update(pedidoBean);
                        }
                    }
                }


            }

            stopSelf();
            dbSQLite.close();
        }

    }

}
