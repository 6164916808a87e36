/*
 * Holds one user's record as plain string flags and identity fields, mapped to and from JSON by
 * Gson or filled through setters, and writes itself into the local SQLite usuario table through
 * insert. The constructor that takes a SQLiteDatabase is the one that makes insert usable, because
 * insert runs on that handle. Both constructors set nome, senha and most flag fields to empty
 * strings, so trim and String.valueOf in insert see text rather than null for those.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

public class Usuario {

    /**
     * Gson writes the id under "id" and also accepts "id_usuario" when reading; no constructor
     * sets it, so it starts at 0, and insert stores it as _id.
     */
    @SerializedName(value = "id", alternate = {"id_usuario"})
    private int id;
    private String nome;
    private String senha;
    private String altera_preco;
    private String import_todos_clientes;
    private String bloqueado;
    /**
     * Kept apart from altera_preco: this upper-case field is read from JSON "ALTERA_PRECO" or
     * "altera_preco_venda", and insert does not store it.
     */
    @SerializedName(value = "ALTERA_PRECO", alternate = {"altera_preco_venda"})
    private String ALTERA_PRECO;
    private String IMPORT_TODOS_CLIENTES;
    private String BLOQUEADO;

    /**
     * Set only by the one-argument constructor, and insert runs on it, so insert must only be
     * called on instances built with that constructor.
     */
    private SQLiteDatabase db;
    private String email;
    /**
     * Also read from "permitir_acrescimo"; only the no-argument constructor sets it to "", so with
     * the database constructor it stays null until set.
     */
    @SerializedName(value = "permitirAcrescimo", alternate = {"permitir_acrescimo"})
    private String permitirAcrescimo;
    private String cpf;
    /**
     * Read from "vendaOnline" or "venda_online"; while it is null, getVendaOnline reports "N".
     */
    @SerializedName(value = "vendaOnline", alternate = {"venda_online"})
    private String vendaOnline;

    public String getImport_todos_clientes() {
        return import_todos_clientes;
    }

    public void setImport_todos_clientes(String import_todos_clientes) {
        this.import_todos_clientes = import_todos_clientes;
    }


    public Usuario(SQLiteDatabase db){
        this.db = db;
        this.nome = "";
        this.senha= "";
        this.altera_preco ="";
        this.import_todos_clientes = "";
        this.bloqueado = "";
        this.ALTERA_PRECO = "";
        this.BLOQUEADO = "";

    }

    public Usuario(){
        this.nome = "";
        this.senha= "";
        this.altera_preco ="";
        this.import_todos_clientes = "";
        this.bloqueado = "";
        this.ALTERA_PRECO = "";
        this.BLOQUEADO = "";
        this.permitirAcrescimo = "";

    }


    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }
    public void setNome(String nome) {
        this.nome = nome;
    }
    public String getSenha() {
        return senha;
    }
    public void setSenha(String senha) {
        this.senha = senha;
    }
    /**
     * SQL columns and the values in c match by position: _id, nome, senha, altera_preco,
     * import_todos_clientes, bloqueado, permitir_acrescimo; email, cpf, vendaOnline and the
     * upper-case fields are not written. String.valueOf turns a null flag into the four-letter
     * text "null", while a null nome makes trim throw.
     */
    public void insert(){
        // valores passados como parametros para nao quebrar o SQL com aspas nos textos
        Object[] c = new Object[]{this.getId(), this.getNome().trim(), this.getSenha().toString(), String.valueOf(getAltera_preco()),
                String.valueOf(getImport_todos_clientes()), String.valueOf(getBloqueado()), String.valueOf(getPermitirAcrescimo())};
        db.execSQL("insert into usuario(_id, nome, senha, altera_preco, import_todos_clientes, bloqueado, permitir_acrescimo) values(?, ?, ?, ?, ?, ?, ?)", c);

    }

    public String getAltera_preco() {
        return altera_preco;
    }

    public void setAltera_preco(String altera_preco) {
        this.altera_preco = altera_preco;
    }

    public String getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(String bloqueado) {
        this.bloqueado = bloqueado;
    }

    public String getALTERA_PRECO() {
        return ALTERA_PRECO;
    }

    public void setALTERA_PRECO(String ALTERA_PRECO) {
        this.ALTERA_PRECO = ALTERA_PRECO;
    }

    public String getIMPORT_TODOS_CLIENTES() {
        return IMPORT_TODOS_CLIENTES;
    }

    public void setIMPORT_TODOS_CLIENTES(String IMPORT_TODOS_CLIENTES) {
        this.IMPORT_TODOS_CLIENTES = IMPORT_TODOS_CLIENTES;
    }

    public String getBLOQUEADO() {
        return BLOQUEADO;
    }

    public void setBLOQUEADO(String BLOQUEADO) {
        this.BLOQUEADO = BLOQUEADO;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPermitirAcrescimo() {
        return permitirAcrescimo;
    }

    public void setPermitirAcrescimo(String permitirAcrescimo) {
        this.permitirAcrescimo = permitirAcrescimo;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    /**
     * Produces one line of bracketed fields such as NOME [x]SENHA [y]ALTERA_PRECO [S]..., with the
     * text "null" for any field not yet set.
     */
    @Override
    public String toString() {
        return "NOME ["+this.nome+"]SENHA ["+this.senha+"]ALTERA_PRECO ["+this.altera_preco+"]"+"IMPORT_TODOS_CLIENTES ["+
                this.import_todos_clientes+"]BLOQUEADO ["+this.bloqueado+"]EMAIL ["+this.email+"]PERMITIR_ACRESCIMO ["+this.permitirAcrescimo+"]CPF ["+
                this.cpf+"]VENDA_ONLINE ["+this.vendaOnline+"]";
    }

    /**
     * Callers get "N" in place of null, while any value that has been set passes through
     * unchanged.
     */
    public String getVendaOnline() {
        if(vendaOnline == null){
            return "N";
        }
        return vendaOnline;
    }

    public void setVendaOnline(String vendaOnline) {
        this.vendaOnline = vendaOnline;
    }
}
