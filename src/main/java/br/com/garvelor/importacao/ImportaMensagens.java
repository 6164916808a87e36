package br.com.garvelor.importacao;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.util.Util;

import java.util.List;

/**
 * Started at log-in: on its own thread it downloads the seller's messages from the web service
 * into cadastro_mensagens (Util.getListaMensagens), tells the user how many are unread, and stops.
 */
public class ImportaMensagens extends Service implements Runnable {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        SQLiteDatabase db = Util.criaDatabase(getBaseContext());
        try {
            List<CadMensagensBean> mensagens = Util.getListaMensagens(getBaseContext(), Util.getVendedor(getBaseContext(), db), db);
            int naoVistas = 0;
            for (CadMensagensBean m : mensagens) {
                if (!"S".equals(m.getVisto())) {
                    naoVistas++;
                }
            }
            if (naoVistas > 0) {
                Util.showNotification(getBaseContext(), naoVistas + " mensagem(ns) não lida(s)", "Mensagens");
            }
        } finally {
            db.close();
            stopSelf();
        }
    }
}
