/*
 * Builds and sends one SMTP message from an account's settings. The constructor keeps the
 * recipient, subject, text and attachment paths, and setCco can add blind copies. send then turns
 * these into a JavaMail session and a multipart message. send reads the ConfigEmail getters on
 * each call, so the host, ports and credentials are the ones current at send time. The
 * Authenticator gives the same user and password to the session when the server asks for them. The
 * body is one text part followed by one part per attachment, and Transport.send either delivers
 * the message or throws.
 */
package br.com.garvelor.util;

import br.com.garvelor.bean.ConfigEmail;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one e-mail over SMTP with the user's account (ConfigEmail): host, ports, user and
 * password, sender address and name. A secure connection uses SSL on the socket port. Each
 * attachment is a file path; the blind copies are set with setCco.
 */
public class Mail {

    private ConfigEmail configEmail;
    private String destinatario;
    private String assunto;
    private String mensagem;
    private List<String> anexos;
    /**
     * Starts as an empty array rather than null, so the BCC loop in send runs zero times when
     * setCco is never called.
     */
    private String[] cco = new String[0];

    public Mail(ConfigEmail configEmail, String destinatario, String assunto, String mensagem, List<String> anexos) {
        this.configEmail = configEmail;
        this.destinatario = destinatario;
        this.assunto = assunto;
        this.mensagem = mensagem;
        // A null list becomes an empty one so the attachment loop needs no null check; a given
        // list is kept by reference, so changes made to it later show up in the next send.
        this.anexos = anexos == null ? new ArrayList<String>() : anexos;
    }

    public void setCco(String[] cco) {
        // Null is turned into an empty array, for the same reason as the field's starting value.
        this.cco = cco == null ? new String[0] : cco;
    }

    /** Throws AuthenticationFailedException when the server refuses the user and password. */
    public void send() throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", configEmail.getHost());
        props.put("mail.smtp.port", String.valueOf(configEmail.getPorta()));
        props.put("mail.smtp.auth", "true");
        // With a secure connection the socket is opened by SSLSocketFactory on portaSocket, and
        // fallback false keeps JavaMail from retrying over a plain socket when SSL fails. Without
        // it the connection goes to porta with no socket factory.
        if (configEmail.isConexaoSegura()) {
            props.put("mail.smtp.socketFactory.port", String.valueOf(configEmail.getPortaSocket()));
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.socketFactory.fallback", "false");
        }

        // Because mail.smtp.auth is true, the session asks this Authenticator for credentials; a
        // refusal surfaces from Transport.send.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(configEmail.getUsuario(), configEmail.getSenha());
            }
        });

        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(configEmail.getEnderecoEmail(), configEmail.getNomeRemetente(), "UTF-8"));
        // InternetAddress.parse accepts a comma-separated list, so destinatario may hold several
        // TO addresses; a malformed one throws before anything is sent.
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(destinatario));
        for (String endereco : cco) {
            // Each cco entry may itself be a comma-separated list; addRecipients appends, so
            // earlier BCC addresses are kept.
            msg.addRecipients(Message.RecipientType.BCC, InternetAddress.parse(endereco));
        }
        msg.setSubject(assunto, "UTF-8");
        msg.setSentDate(new Date());

        Multipart corpo = new MimeMultipart();
        MimeBodyPart texto = new MimeBodyPart();
        texto.setText(mensagem, "UTF-8");
        corpo.addBodyPart(texto);
        for (String anexo : anexos) {
            MimeBodyPart parte = new MimeBodyPart();
            try {
                // An IOException from attachFile is rethrown as a MessagingException that names
                // the path, so callers only see messaging exceptions from this step.
                parte.attachFile(new File(anexo));
            } catch (java.io.IOException e) {
                throw new MessagingException("Anexo não encontrado " + anexo, e);
            }
            corpo.addBodyPart(parte);
        }
        msg.setContent(corpo);

        // Transport.send connects with the session's properties, sends to the TO and BCC
        // recipients and closes; any failure propagates out of send.
        Transport.send(msg);
    }
}
