package br.com.ellemex.DAO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

@RunWith(RobolectricTestRunner.class)
public class UsuarioDAOTest {

    private Context contexto;
    private SQLiteDatabase db;
    private UsuarioDAO usuarioDAO;
    private ConfigGeralDAO configGeralDAO;

    @Before
    public void abrir() {
        contexto = RuntimeEnvironment.getApplication();
        db = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB()).getWritableDatabase();
        usuarioDAO = new UsuarioDAO(contexto, db);
        configGeralDAO = new ConfigGeralDAO(contexto, db);
    }

    @After
    public void fechar() {
        db.close();
    }

    private Usuario usuario(int id, String nome, String senha, String bloqueado) {
        Usuario u = new Usuario();
        u.setId(id);
        u.setNome(nome);
        u.setSenha(senha);
        u.setBloqueado(bloqueado);
        return u;
    }

    private void configurar(String modoImportacao, int vendedor) {
        ConfigGeralBean config = new ConfigGeralBean();
        config.setId(1);
        config.setModoImportacao(modoImportacao);
        config.setVendedor(vendedor);
        configGeralDAO.insert(config);
    }

    @Test
    public void semConfiguracaoNemUsuarios_valeOUsuarioPadrao_eASenhaComoDigitada() {
        // First run: no CONFIG_GERAL row. LoginActivity seeds it when the id is 0, and accepts
        // only the built-in TI/TI user while USUARIO is empty.
        assertEquals(0, configGeralDAO.getGeralBean().getId());
        assertEquals("", configGeralDAO.getGeralBean().getModoImportacao());
        assertTrue(usuarioDAO.getAll().isEmpty());
        // Seller 0 (the built-in user) has no USUARIO row and is not blocked from the menu.
        assertFalse(usuarioDAO.getUserBlock());

        // Without a mode the typed password is compared as typed.
        usuarioDAO.insert(usuario(5, "JOAO", "123", "N"));
        assertEquals(5, usuarioDAO.getLogin(" joao ", "123").getId());
        assertEquals(0, usuarioDAO.getLogin("joao", "124").getId());
    }

    @Test
    public void modoA_comparaOMd5DaSenha_eRespeitaOBloqueio() {
        configurar("A", 5);
        // The cloud server sends passwords as MD5 (here of "123").
        usuarioDAO.insert(usuario(5, "JOAO", "202cb962ac59075b964b07152d234b70", "N"));
        usuarioDAO.insert(usuario(6, "MARIA", "250cf8b51c773f3f8dc8b4be867a9a02", "S"));

        assertEquals(5, usuarioDAO.getLogin("Joao", "123").getId());
        // The stored hash itself is not a valid password in mode "A".
        assertEquals(0, usuarioDAO.getLogin("joao", "202cb962ac59075b964b07152d234b70").getId());
        assertFalse(usuarioDAO.getUserBlock());

        ConfigGeralBean config = configGeralDAO.getGeralBean();
        config.setVendedor(6);
        assertEquals(1, configGeralDAO.update(config));
        assertTrue(usuarioDAO.getUserBlock());
    }
}
