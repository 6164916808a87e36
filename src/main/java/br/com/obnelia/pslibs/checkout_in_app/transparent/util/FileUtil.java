package br.com.obnelia.pslibs.checkout_in_app.transparent.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Grava o boleto baixado num arquivo.
 */
public class FileUtil {

    /**
     * Cria o arquivo (e as pastas que faltarem); um arquivo já existente é mantido.
     */
    public static File createFile(String fileName) {
        File file = new File(fileName);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Copia todo o stream para o arquivo, substituindo o conteúdo; true quando a gravação termina.
     */
    public static boolean writeFile(InputStream inputStream, String fileName) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // nada a fazer
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                // nada a fazer
            }
        }
    }
}
