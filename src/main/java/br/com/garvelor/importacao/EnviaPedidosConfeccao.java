/*
 * Runs the same upload flow as the plain order service, but for confection orders, sent through
 * enviarPedidoConfeccao. A worker thread copies the start intent's XML and order-id array into
 * fields under a lock on the service, then runs the upload. On a reply starting with "OK", the
 * server is asked which orders of the current batch and seller were received today. Only those
 * orders are set to ENVIADO; the rest keep their status.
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

public class EnviaPedidosConfeccao extends Service implements Runnable {

    private NotificationManager mNM;
    private String xml;
    private int[] listaPedidos;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a system restart of the service; with nothing to send, it stops
        // and asks not to be restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String xmlLote = intent.getStringExtra("XML");
        final int[] pedidosLote = intent.getIntArrayExtra("ARRAY_PEDIDOS");
        // The upload runs on its own thread once the extras it sends are read.
        new Thread(new Runnable() {
            public void run() {
                // Serialises starts so that one upload's xml and listaPedidos are not replaced
                // mid-run by the next.
                synchronized (EnviaPedidosConfeccao.this) {
                    xml = xmlLote;
                    listaPedidos = pedidosLote;
                    EnviaPedidosConfeccao.this.run();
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
        // Stays empty until the reply arrives, so if sending throws, the notification is empty and
        // the "OK" branch is skipped.
        String retorno = "";

        try {
            String local = Util.getWebService(dbSQLite, getBaseContext());
            WebService ws = new WebService(local, getBaseContext());
            retorno = ws.enviarPedidoConfeccao(xml.trim());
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
                // The query follows the upload at once, with no wait, and passes today's date
                // formatted as yyyy-MM-dd.
                lista = ws.consultaPedidoEnviado(iLote, Util.getVendedor(this, dbSQLite), formato.format(data));

                // Example: ids {12, 0, 15} with a server list [12] mark 12 ENVIADO, skip 0 and
                // leave 15 as it was.
                for (int i = 0; i < listaPedidos.length; i++) {

                    if (listaPedidos[i] > 0) {
                        if (Util.pesquisaPedidonaLista(listaPedidos[i], lista)) {
                            PedidoDAO pedidoDAO = new PedidoDAO(getBaseContext(), dbSQLite);
                            PedidoBean pedidoBean = pedidoDAO.getPedido(listaPedidos[i]);
                            pedidoBean.setStatus("ENVIADO");
                            pedidoDAO.update(pedidoBean);
                        }
                    }
                }

            }

            // Runs whatever the reply was, including after a failed send.
            stopSelf();
            dbSQLite.close();
        }

    }

}
