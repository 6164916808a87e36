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
    private String error;

    public FTPConnect(String ftp, String usuario, String senha){
        this.ftp = ftp;
        this.usuario = usuario;
        this.senha = senha;
    }

    public boolean conectarFtp(){
        ftpClient = new FTPClient();
        try {
            ftpClient.connect(this.ftp, 21);
            ftpClient.login(this.usuario, this.senha);
            ftpClient.enterLocalPassiveMode();
            return true;
        } catch (IOException e) {
            this.error = "erro ao conectar servidor FTP " + e.getMessage();
            return false;
        }
    }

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
            FTPFile[] files = ftpClient.listFiles(diretorio);
            for (FTPFile file : files){
                if (file.isFile()) {
                    String sarquivo = "/Pictures/" + file.getName();
                    File arquivo = new File(Environment.getExternalStorageDirectory(), sarquivo);
                    File pasta = new File(Environment.getExternalStorageDirectory(), "/Pictures/");
                    if (!estaDentroDaPasta(pasta, arquivo))
                        continue;
                    this.baixarArquivo(diretorio, file.getName(), arquivo.toString());
                }
            }
            this.desconectarFtp();
        } catch (IOException e) {
            this.error = "erro ao buscar fotos " + e.getMessage();
            return false;
        }
        return true;
    }

    public void baixarArquivo(String dirOrigem, String arqOrigem, String nomeArquivo){
        try{
            ftpClient.changeWorkingDirectory(dirOrigem);
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            try (FileOutputStream destino = new FileOutputStream(nomeArquivo)) {
                ftpClient.retrieveFile(arqOrigem, destino);
            }
        } catch (Exception e) {
            Log.d("ERRO_BAIXAR_ARQUIVO", e.getMessage());
        }
    }

    public String getError() {
        return error;
    }

    private static boolean estaDentroDaPasta(File pasta, File arquivo) throws IOException {
        String base = pasta.getCanonicalPath();
        String caminho = arquivo.getCanonicalPath();
        return caminho.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
