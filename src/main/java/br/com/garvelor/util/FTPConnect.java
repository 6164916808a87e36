/*
 * Downloads every file of a remote FTP directory into the Pictures folder of external storage
 * using an Apache Commons Net FTPClient. getFotos opens the connection itself, calls baixarArquivo
 * for each file, then closes the connection. Failures are recorded in the error field instead of
 * being thrown, and getError returns that message. The client field is replaced on each connect,
 * so desconectarFtp and baixarArquivo act on whatever connection conectarFtp made last.
 */
package br.com.garvelor.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FTPConnect {

    private FTPClient ftpClient;
    private String ftp;
    private String usuario;
    private String senha;
    /**
     * Last failure message; getFotos clears it before listing, so after a run it is null only if
     * nothing failed.
     */
    private String error;

    public FTPConnect(String ftp, String usuario, String senha){
        this.ftp = ftp;
        this.usuario = usuario;
        this.senha = senha;
    }

    /**
     * Uses the standard FTP port 21; a rejected login records the server reply and disconnects,
     * and passive mode is set only after a successful login.
     */
    public boolean conectarFtp(){
        ftpClient = new FTPClient();
        try {
            ftpClient.connect(this.ftp, 21);
            if (!ftpClient.login(this.usuario, this.senha)) {
                this.error = "erro ao conectar servidor FTP " + ftpClient.getReplyString();
                ftpClient.disconnect();
                return false;
            }
            ftpClient.enterLocalPassiveMode();
            return true;
        } catch (IOException e) {
            this.error = "erro ao conectar servidor FTP " + e.getMessage();
            return false;
        }
    }

    /**
     * Assumes conectarFtp has already created the client.
     */
    public void desconectarFtp(){
        try {
            ftpClient.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean getFotos(String diretorio){
        if(!conectarFtp())
            return false;
        try {
            this.error = null;
            FTPFile[] files = ftpClient.listFiles(diretorio);
            for (FTPFile file : files){
                if (file.isFile()) {
                    // The destination path is built from the remote name and checked against the
                    // Pictures folder, so an entry whose name resolves elsewhere, for example
                    // through .., is skipped.
                    String sarquivo = "/Pictures/" + file.getName();
                    File arquivo = new File(Environment.getExternalStorageDirectory(), sarquivo);
                    File pasta = new File(Environment.getExternalStorageDirectory(), "/Pictures/");
                    if (!estaDentroDaPasta(pasta, arquivo))
                        continue;
                    // A failed download only sets error, so the loop goes on to the next file and
                    // the method returns false at the end.
                    this.baixarArquivo(diretorio, file.getName(), arquivo.toString());
                }
            }
            this.desconectarFtp();
        } catch (IOException e) {
            this.error = "erro ao buscar fotos " + e.getMessage();
            this.desconectarFtp();
            return false;
        }
        return this.error == null;
    }

    public void baixarArquivo(String dirOrigem, String arqOrigem, String nomeArquivo){
        boolean ok = false;
        try{
            ftpClient.changeWorkingDirectory(dirOrigem);
            // Binary mode keeps image bytes unchanged; the working directory is set again for each
            // file.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            try (FileOutputStream destino = new FileOutputStream(nomeArquivo)) {
                ok = ftpClient.retrieveFile(arqOrigem, destino);
            } finally {
                // A partial local file is removed when retrieveFile returns false or throws.
                if (!ok)
                    new File(nomeArquivo).delete();
            }
        } catch (Exception e) {
            Log.d("ERRO_BAIXAR_ARQUIVO", e.getMessage());
        }
        if (!ok)
            this.error = "erro ao baixar arquivo " + arqOrigem;
    }

    public String getError() {
        return error;
    }

    /**
     * Both paths are made canonical to resolve .. and links, and the base gets a trailing
     * separator so that, for example, /x/Pictures2/a is not taken as inside /x/Pictures.
     */
    private static boolean estaDentroDaPasta(File pasta, File arquivo) throws IOException {
        String base = pasta.getCanonicalPath();
        String caminho = arquivo.getCanonicalPath();
        return caminho.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
