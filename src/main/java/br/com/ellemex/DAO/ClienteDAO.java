/*
 * Reads and writes client rows in the local SQLite table CLIENTES, mapping each row by hand to the
 * Clientes, Cliente or ClienteResumido beans. Every read builds a SELECT whose column order must
 * match the numeric cursor indexes used right after it, so a column added or moved in a select
 * list shifts every later index in that method. A client is matched by its _id, or by CPF or CNPJ,
 * picked by the length of the document number. The pendente_envio flag marks rows still to be
 * sent: one delete keeps them, and one query lists only them. Failures in insert and the update
 * methods are caught and stored in a shared error message, which getError returns afterwards.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.Cliente;
import br.com.garvelor.bean.ClienteResumido;
import br.com.garvelor.cadastros.Clientes;

import java.util.ArrayList;
import java.util.List;

public class ClienteDAO
{

	/**
	 * Caller-supplied connection. Every method runs on it, and no method opens or closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Last failure message set by insert, updateCodigoPendente, updateCampoPendenteEnvio or
	 * update. A later success does not clear it, so it is null only until the first failure.
	 */
	private String error;
	private Context contexto;

	public ClienteDAO(Context cont, SQLiteDatabase connection)
	{
		this.db = connection;
		this.contexto = cont;
	}

	/**
	 * Writes the days-without-purchase count for one client, passing both values as bind
	 * arguments. Nothing is reported when no row has that _id.
	 */
	public void updateDiasSemCompras(int dias, int idCliente)
	{
		StringBuffer sql = new StringBuffer();
		sql.append("Update clientes set dias_sem_comprar = ? ");
		sql.append("where _id = ?");
		db.execSQL(sql.toString(), new String[]{String.valueOf(dias), String.valueOf(idCliente)});
	}

	/**
	 * Pegar os dados somente do cliente pelo codigo
	 */
	public Clientes getById(int id)
	{
		// Tail of the select list plus the FROM/WHERE clause. coalesce turns a NULL venda_online
		// into 'N', so this method never reads NULL for that column.
		String query = "email, tab_preco, complemento, coalesce(venda_online,'N') as venda_online from CLIENTES where _id = " + String.valueOf(id);
		// NOME_CIDADE is a subquery that joins the city name and state with " - " (name X, uf Y
		// gives "X - Y"). It sits at index 5 and shifts NOMECID to 6, so indexes here differ by
		// one from getAll.
		String fields = "_ID, NOME, ENDERECO, BAIRRO, CODCID, " +
				" (Select cidades.nome||' - '||cidades.uf from cidades where cidades.id = clientes.codcid) as NOME_CIDADE, " +
				"NOMECID, CEP, FONE, CONTATO, " +
				" CPF, CNPJ, IE, CELULAR , " +
				" UF, NUMERO, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE, " +
				" nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio, " +
				" " + query;

		Cursor cursor = db.rawQuery("Select " + fields + "", null);
		Clientes cliente = new Clientes();
		// When no row matches, a new Clientes is returned with no setter called, not null. Callers
		// cannot tell a missing client apart by the return value being null.
		if(cursor.moveToFirst())
		{
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodCid(cursor.getInt(4));

			// The free-text NOMECID wins when it is non-null and non-empty. Otherwise the city
			// looked up through codcid is used, and that is NULL when codcid matches no city.
			if( (cursor.getString(cursor.getColumnIndex("NOMECID"))) != null && !"".equals(cursor.getString(cursor.getColumnIndex("NOMECID"))))
				cliente.setCidade(cursor.getString(cursor.getColumnIndex("NOMECID")));
			else
				cliente.setCidade(cursor.getString(cursor.getColumnIndex("NOME_CIDADE")));

			cliente.setCep(cursor.getString(7));
			cliente.setFone(cursor.getString(8));
			cliente.setContato(cursor.getString(9));
			cliente.setCpf(cursor.getString(10));
			cliente.setCnpj(cursor.getString(11));
			cliente.setIe(cursor.getString(12));
			cliente.setCelular(cursor.getString(13));
			cliente.setUf(cursor.getString(14));
			cliente.setNumero(cursor.getString(15));
			cliente.setDevedor(cursor.getString(16));
			cliente.setObservacao(cursor.getString(17));
			cliente.setFantasia(cursor.getString(18));
			cliente.setRota(cursor.getInt(19));
			cliente.setRestricao_spc(cursor.getString(20));
			cliente.setFpagto_boleto(cursor.getString(21));
			cliente.setFpagto_cheque(cursor.getString(22));
			cliente.setLimite(cursor.getDouble(23));
			cliente.setNomeFantasia(cursor.getString(24));
			cliente.setTelefone2(cursor.getString(25));
			cliente.setCelular2(cursor.getString(26));
			cliente.setResponsavel(cursor.getString(27));
			cliente.setRefComercial(cursor.getString(28));
			cliente.setRefComercial2(cursor.getString(29));
			cliente.setVendedor(cursor.getInt(30));
			cliente.setPendenteEnvio(cursor.getString(31));

			cliente.setEmail(cursor.getString(32));

			// The rest of the select list, in order, is email 32, tab_preco 33, complemento 34 and
			// venda_online 35. These two are looked up by name and the last by index.
			int idxTabPreco = cursor.getColumnIndex("TAB_PRECO");
			cliente.setTabPreco(cursor.getInt(idxTabPreco));
			idxTabPreco = cursor.getColumnIndex("COMPLEMENTO");
			cliente.setComplemento(cursor.getString(idxTabPreco));
			cliente.setVendaOnline(cursor.getString(35));

		}
		cursor.close();
		return cliente;
	}

	/**
	 * Same mapping as getById, but it finds the client by document number and returns an empty
	 * Clientes when none matches. venda_online is read without coalesce here, so it can be NULL.
	 */
	public Clientes ExisteByCNPJ( String cpfCnpj)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, NOME, ENDERECO, BAIRRO, CODCID, ");
		sql.append("(Select cidades.nome||' - '||cidades.uf from cidades where cidades.id = clientes.codcid) as NOME_CIDADE, ");
		sql.append("NOMECID, CEP, FONE, CONTATO, ");
		sql.append("CPF, CNPJ, IE, CELULAR , ");
		sql.append("UF, NUMERO, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE, ");
		sql.append("nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio, ");
		sql.append("email, tab_preco, complemento, venda_online from CLIENTES WHERE 1=1 " );

		// The length test runs on the trimmed value. "12345678901" (11 characters) is looked up as
		// a CPF and a 14-character value as a CNPJ. The bind argument is the untrimmed string, so
		// surrounding spaces must also be in the stored column to match.
		if( cpfCnpj.trim().length() <= 11)
			sql.append("and cpf = ?");
		else
			sql.append("and cnpj = ?");

		Cursor cursor = db.rawQuery(sql.toString(), new String[]{cpfCnpj});
		Clientes cliente = new Clientes();
		if(cursor.moveToFirst())
		{
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodCid(cursor.getInt(4));

			if( (cursor.getString(cursor.getColumnIndex("NOMECID"))) != null && !"".equals(cursor.getString(cursor.getColumnIndex("NOMECID"))))
				cliente.setCidade(cursor.getString(cursor.getColumnIndex("NOMECID")));
			else
				cliente.setCidade(cursor.getString(cursor.getColumnIndex("NOME_CIDADE")));

			cliente.setCep(cursor.getString(7));
			cliente.setFone(cursor.getString(8));
			cliente.setContato(cursor.getString(9));
			cliente.setCpf(cursor.getString(10));
			cliente.setCnpj(cursor.getString(11));
			cliente.setIe(cursor.getString(12));
			cliente.setCelular(cursor.getString(13));
			cliente.setUf(cursor.getString(14));
			cliente.setNumero(cursor.getString(15));
			cliente.setDevedor(cursor.getString(16));
			cliente.setObservacao(cursor.getString(17));
			cliente.setFantasia(cursor.getString(18));
			cliente.setRota(cursor.getInt(19));
			cliente.setRestricao_spc(cursor.getString(20));
			cliente.setFpagto_boleto(cursor.getString(21));
			cliente.setFpagto_cheque(cursor.getString(22));
			cliente.setLimite(cursor.getDouble(23));
			cliente.setNomeFantasia(cursor.getString(24));
			cliente.setTelefone2(cursor.getString(25));
			cliente.setCelular2(cursor.getString(26));
			cliente.setResponsavel(cursor.getString(27));
			cliente.setRefComercial(cursor.getString(28));
			cliente.setRefComercial2(cursor.getString(29));
			cliente.setVendedor(cursor.getInt(30));
			cliente.setPendenteEnvio(cursor.getString(31));

			cliente.setEmail(cursor.getString(32));

			int idxTabPreco = cursor.getColumnIndex("TAB_PRECO");
			cliente.setTabPreco(cursor.getInt(idxTabPreco));
			idxTabPreco = cursor.getColumnIndex("COMPLEMENTO");
			cliente.setComplemento(cursor.getString(idxTabPreco));
			cliente.setVendaOnline(cursor.getString(35));
		}
		cursor.close();
		return cliente;
	}
	
	/**
	 * Removes one client by primary key, with the id concatenated into the where clause.
	 */
	public void delete(int id)
	{
		db.delete("CLIENTES", "_id = " + String.valueOf(id), null);
	}
	
	public void deleteAll()
	{
		// Removes every client except those flagged 'S' in pendente_envio. coalesce makes NULL
		// count as 'N', so rows with no flag are deleted too.
		db.delete("CLIENTES", "Coalesce(pendente_envio,'N') <> 'S'", null);
	}
	
	/**
	 * A null where clause deletes every row, including those still pending.
	 */
	public void ApagarTudo()
	{
		db.delete("CLIENTES", null, null);
	}
	
	/**
	 * Lists every client ordered by name, with no NOME_CIDADE subquery. The city is the stored
	 * NOMECID only, at index 5, and each later column sits one index lower than in getById.
	 */
	public List<Clientes> getAll()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, NOME, ENDERECO, BAIRRO, CODCID, ");
		sql.append("NOMECID, CEP, FONE, CONTATO, " );
		sql.append("CPF, CNPJ, IE, CELULAR, " );
		sql.append("UF, NUMERO, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE, ");
		sql.append("nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio, ");
		// The select list ends with Tab_Preco 31, complemento 32, dias_sem_comprar 33 and
		// venda_online 34. venda_online is read at 34 below.
		sql.append("Tab_Preco, complemento, dias_sem_comprar, venda_online ");
		sql.append("from CLIENTES order by nome");

		Cursor cursor = db.rawQuery(sql.toString(), null);

		List<Clientes> clientes = new ArrayList<Clientes>(); 
		
		while(cursor.moveToNext())
		{
			Clientes cliente = new Clientes();
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodCid(cursor.getInt(4));
			cliente.setCidade(cursor.getString(5));
			cliente.setCep(cursor.getString(6));
			cliente.setFone(cursor.getString(7));
			cliente.setContato(cursor.getString(8));
			cliente.setCpf(cursor.getString(9));
			cliente.setCnpj(cursor.getString(10));
			cliente.setIe(cursor.getString(11));
			cliente.setCelular(cursor.getString(12));
			cliente.setUf(cursor.getString(13));
			cliente.setNumero(cursor.getString(14));
			cliente.setDevedor(cursor.getString(15));
			cliente.setObservacao(cursor.getString(16));
			cliente.setFantasia(cursor.getString(17));
			cliente.setRota(cursor.getInt(18));
			cliente.setRestricao_spc(cursor.getString(19));
			cliente.setFpagto_boleto(cursor.getString(20));
			cliente.setFpagto_cheque(cursor.getString(21));
			cliente.setLimite(cursor.getDouble(22));
			cliente.setNomeFantasia(cursor.getString(23));
			cliente.setTelefone2(cursor.getString(24));
			cliente.setCelular2(cursor.getString(25));
			cliente.setResponsavel(cursor.getString(26));
			cliente.setRefComercial(cursor.getString(27));
			cliente.setRefComercial2(cursor.getString(28));
			cliente.setVendedor(cursor.getInt(29));
			cliente.setPendenteEnvio(cursor.getString(30));

			cliente.setTabPreco(cursor.getInt(cursor.getColumnIndex("TAB_PRECO")));
			cliente.setComplemento(cursor.getString(cursor.getColumnIndex("COMPLEMENTO")));
			cliente.setDiasSemComprar(cursor.getInt(cursor.getColumnIndex("DIAS_SEM_COMPRAR")));
			cliente.setVendaOnline(cursor.getString(34));
			clientes.add(cliente);
		}
		cursor.close();
		return clientes;
	}

	/**
	 * Builds the client list for one seller with only _id and name. The seller id is concatenated
	 * into the SQL.
	 */
	public List<ClienteResumido> getAllArrayAdapter(int vendedor)
	{
		String query = "from CLIENTES where 1=1 and vendedor = " + String.valueOf(vendedor) + " ";
		Cursor cursor = db.rawQuery("Select _ID, NOME " + query + "order by nome", null);
		List<ClienteResumido> clientes = new ArrayList<ClienteResumido>();
		// A placeholder with code 0 and the text "Selecione um cliente" always goes first, so the
		// list has at least one entry even when the seller has no clients. Real clients follow
		// from position 1.
		ClienteResumido c = new ClienteResumido();
		c.setCodigo(0);
		c.setNome("Selecione um cliente");
		clientes.add(c);
		while(cursor.moveToNext())
		{
			ClienteResumido cliente = new ClienteResumido();
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			clientes.add(cliente);
		}
		cursor.close();
		return clientes;
	}
	
	/**
	 * Copies every bean field into a new row, including the caller-chosen _id. getMaxId can supply
	 * a next free value for it.
	 */
	public boolean insert(Clientes cliente)
	{
		ContentValues values = new ContentValues();
		values.put("_id", cliente.getCodigo());
		values.put("nome", cliente.getNome());
		values.put("endereco", cliente.getEndereco());
		values.put("bairro", cliente.getBairro());
		values.put("codcid", cliente.getCodCid());
		values.put("nomecid", cliente.getCidade());
		values.put("cep", cliente.getCep());
		values.put("contato", cliente.getContato());
		values.put("uf", cliente.getUf());
		values.put("numero", cliente.getNumero());
		values.put("devedor", cliente.getDevedor());
		values.put("observacao", cliente.getObservacao());
		// Both fantasia and nomeFantasia are filled from getNomeFantasia.
		values.put("fantasia", cliente.getNomeFantasia());
		values.put("rota", cliente.getRota());
		values.put("restricao_spc", cliente.getRestricao_spc());
		values.put("fpagto_boleto", cliente.getFpagto_boleto());
		values.put("fpagto_cheque", cliente.getFpagto_cheque());
		values.put("limite", cliente.getLimite());
		values.put("nomeFantasia", cliente.getNomeFantasia());
		values.put("fone", cliente.getFone());
		values.put("telefone2", cliente.getTelefone2());
		values.put("celular2", cliente.getCelular2());
		values.put("celular", cliente.getCelular());
		values.put("responsavel", cliente.getResponsavel());
		values.put("refComercial", cliente.getRefComercial());
		values.put("refComercial2", cliente.getRefComercial2());
		values.put("vendedor", cliente.getVendedor());
		values.put("pendente_envio", cliente.getPendenteEnvio());
		values.put("cnpj", cliente.getCnpj());
		values.put("cpf", cliente.getCpf());
		values.put("ie", cliente.getIe());
		values.put("email", cliente.getEmail());
		values.put("tab_preco", cliente.getTabPreco());
		values.put("complemento", cliente.getComplemento());
		values.put("dias_sem_comprar", cliente.getDiasSemComprar());
		// When the bean's venda_online is null the column is left out, so the table's own default
		// for it applies.
		if( cliente.getVendaOnline() != null) {
			values.put("venda_online", cliente.getVendaOnline());
		}

		// insertOrThrow raises on a failed insert, such as a duplicate _id. The catch turns that
		// into false and stores the message in error.
		try {
			db.insertOrThrow("CLIENTES", null, values);
			return true;
		}catch(SQLiteException ex)
		{
			error = "Erro ao cadastrar cliente " + ex.getMessage();
			return false;
		}
	}

	/**
	 * Verifica se um cliente Existe pelo Cnpj e o Id
	 */
	public boolean clienteExists(String cnpjCpf, int idCliente)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, CNPJ from CLIENTES where _id is not null ");

		if( cnpjCpf.trim().length() <= 11)
			sql.append(" and Trim(CPF) = ? ");
		else
			sql.append(" and Trim(CNPJ) = ? ");
		
		// A non-zero idCliente leaves that client out, so a client being edited is not matched
		// against its own document. Passing 0 checks all rows, as when registering a new client.
		if(idCliente != 0)
			sql.append("and _id <> " + String.valueOf(idCliente).trim() );
		
		Cursor cursor = db.rawQuery(sql.toString(), new String[]{cnpjCpf.trim()});
		boolean existe = cursor.moveToFirst();
		cursor.close();
		return existe;
	}
	
	/**
	 * Moves a client from _id id to newId and sets its pending flag in one update. It returns true
	 * only when at least one row had the old id.
	 */
	public boolean updateCodigoPendente(int id, int newId, String pendente)
	{
		ContentValues values = new ContentValues();
		values.put("_id", newId);
		values.put("pendente_envio", pendente);
		
		try {
			long clientesAtualizados = db.update("CLIENTES", values, "_id = " + String.valueOf(id), null);
			return (clientesAtualizados > 0);
		}catch(Throwable ex)
		{
			error = "Erro ao atualizar dados do cliente " + ex.getMessage();
			return false;
		}
	}
	
	/**
	 * Sets the pending flag for one client. It returns true whenever no exception is thrown, even
	 * if no row has that id.
	 */
	public boolean updateCampoPendenteEnvio(int idCliente, String pendente)
	{
		ContentValues values = new ContentValues();
		values.put("pendente_envio", pendente);
		
		try {
			db.update("CLIENTES", values, "_id = " + String.valueOf(idCliente), null);
			return true;
		}catch(Throwable ex)
		{
			error = "Erro ao atualizar dados do cliente " + ex.getMessage();
			return false;
		}
	}
	
	/**
	 * Overwrites a client's columns by its codigo. cpf, tab_preco and dias_sem_comprar are not in
	 * the values, so they keep their stored contents. The result is true whenever no exception is
	 * thrown, even if no row has that codigo.
	 */
	public boolean update(Clientes cliente)
	{
		ContentValues values = new ContentValues();
		values.put("nome", cliente.getNome());
		values.put("endereco", cliente.getEndereco());
		values.put("bairro", cliente.getBairro());
		values.put("codcid", cliente.getCodCid());
		values.put("nomecid", cliente.getCidade());
		values.put("cep", cliente.getCep());
		values.put("fone", cliente.getFone());
		values.put("contato", cliente.getContato());
		values.put("uf", cliente.getUf());
		values.put("numero", cliente.getNumero());
		values.put("devedor", cliente.getDevedor());
		values.put("observacao", cliente.getObservacao());
		values.put("fantasia", cliente.getNomeFantasia());
		values.put("rota", cliente.getRota());
		values.put("restricao_spc", cliente.getRestricao_spc());
		values.put("fpagto_boleto", cliente.getFpagto_boleto());
		values.put("fpagto_cheque", cliente.getFpagto_cheque());
		values.put("limite", cliente.getLimite());
		values.put("nomeFantasia", cliente.getNomeFantasia());
		values.put("telefone2", cliente.getTelefone2());
		values.put("celular2", cliente.getCelular2());
		values.put("celular", cliente.getCelular());
		values.put("responsavel", cliente.getResponsavel());
		values.put("refComercial", cliente.getRefComercial());
		values.put("refComercial2", cliente.getRefComercial2());
		values.put("vendedor", cliente.getVendedor());
		values.put("pendente_envio", cliente.getPendenteEnvio());
		values.put("cnpj", cliente.getCnpj());
		values.put("ie", cliente.getIe());
		values.put("email", cliente.getEmail());
		values.put("complemento", cliente.getComplemento());
		// A null venda_online leaves the stored value unchanged.
		if( cliente.getVendaOnline() != null) {
			values.put("venda_online", cliente.getVendaOnline());
		}
		try {
			db.update("CLIENTES", values, "_id = " + String.valueOf(cliente.getCodigo()), null);
			return true;
		}catch(Throwable ex)
		{
			error = "Erro ao atualizar dados do cliente " + ex.getMessage();
			return false;
		}
	}
	
	/**
	 * Lists only rows whose pendente_envio is exactly 'S'. Rows with NULL are not returned, which
	 * matches deleteAll treating NULL as not pending.
	 */
	public List<Clientes> getByPendentesEnvio()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, NOME, ENDERECO, BAIRRO, CODCID, ");
		sql.append("NOMECID, CEP, FONE, CONTATO, " );
		sql.append("CPF, CNPJ, IE, CELULAR , " );
		sql.append("UF, NUMERO, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE, ");
		sql.append("nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio, ");
		// The select list ends with email 31, tab_preco 32, complemento 33 and venda_online 34.
		// The mapping below relies on those positions.
		sql.append("email, tab_preco, complemento, venda_online from CLIENTES where pendente_envio = 'S' ");
		
		Cursor cursor = db.rawQuery(sql.toString(), null);
		List<Clientes> lista = new ArrayList<Clientes>(); 
		
		while(cursor.moveToNext())
		{
			Clientes cliente = new Clientes();
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodCid(cursor.getInt(4));
			cliente.setCidade(cursor.getString(5));
			cliente.setCep(cursor.getString(6));
			cliente.setFone(cursor.getString(7));
			cliente.setContato(cursor.getString(8));
			cliente.setCpf(cursor.getString(9));
			cliente.setCnpj(cursor.getString(10));
			cliente.setIe(cursor.getString(11));
			cliente.setCelular(cursor.getString(12));
			cliente.setUf(cursor.getString(13));
			cliente.setNumero(cursor.getString(14));
			cliente.setDevedor(cursor.getString(15));
			cliente.setObservacao(cursor.getString(16));
			cliente.setFantasia(cursor.getString(17));
			cliente.setRota(cursor.getInt(18));
			cliente.setRestricao_spc(cursor.getString(19));
			cliente.setFpagto_boleto(cursor.getString(20));
			cliente.setFpagto_cheque(cursor.getString(21));
			cliente.setLimite(cursor.getDouble(22));
			cliente.setNomeFantasia(cursor.getString(23));
			cliente.setTelefone2(cursor.getString(24));
			cliente.setCelular2(cursor.getString(25));
			cliente.setResponsavel(cursor.getString(26));
			cliente.setRefComercial(cursor.getString(27));
			cliente.setRefComercial2(cursor.getString(28));
			cliente.setVendedor(cursor.getInt(29));
			cliente.setPendenteEnvio(cursor.getString(30));
			cliente.setEmail(cursor.getString(31));

			cliente.setTabPreco(cursor.getInt(cursor.getColumnIndex("TAB_PRECO")));
			cliente.setComplemento(cursor.getString(cursor.getColumnIndex("COMPLEMENTO")));
			cliente.setVendaOnline(cursor.getString(34));
			lista.add(cliente);
		}
		cursor.close();
		return lista;
	}
	
	/**
	 * Returns Cliente beans, not Clientes, filtered by seller and name. dias_sem_comprar is added
	 * at the end of the select list, at index 35.
	 */
	public List<Cliente> getByVendedor(int idVendedor, String nomeCliente)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, NOME, ENDERECO, BAIRRO, CODCID, ");
		sql.append("NOMECID, CEP, FONE, CONTATO, " );
		sql.append("CPF, CNPJ, IE, CELULAR , " );
		sql.append("UF, NUMERO, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE, ");
		sql.append("nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio, ");
		// devedor != 'S' also leaves out rows whose devedor is NULL, because in SQL a comparison
		// with NULL is not true.
		sql.append("email, tab_preco, complemento, venda_online, dias_sem_comprar from CLIENTES where 1=1 and devedor != 'S' ");
		
		// An idVendedor of zero or less adds no seller filter, so clients of every seller are
		// listed.
		if(idVendedor >0)
			sql.append(" and vendedor = " + String.valueOf(idVendedor));
		
		String[] args = null;
		// An empty name adds no filter and leaves args null. Otherwise the name is bound inside
		// "%...%", so "ana" matches any name containing it.
		if(!"".equals(nomeCliente))
		{
			sql.append(" and nome like ?");
			args = new String[]{"%" + nomeCliente + "%"};
		}
		
		sql.append(" order by nome ");
		
		Cursor cursor = db.rawQuery(sql.toString(), args);
		List<Cliente> lista = new ArrayList<Cliente>(); 
		
		while(cursor.moveToNext())
		{
			Cliente cliente = new Cliente();
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodcid(cursor.getInt(4));
			cliente.setCidade(cursor.getString(5));
			cliente.setCep(cursor.getString(6));
			cliente.setFone(cursor.getString(7));
			cliente.setContato(cursor.getString(8));
			cliente.setCpf(cursor.getString(9));
			cliente.setCnpj(cursor.getString(10));
			cliente.setIe(cursor.getString(11));
			cliente.setCelular(cursor.getString(12));
			cliente.setUf(cursor.getString(13));
			cliente.setNumero(cursor.getString(14));
			cliente.setDevedor(cursor.getString(15));
			cliente.setObservacao(cursor.getString(16));
			cliente.setFantasia(cursor.getString(17));
			// Index 18 (rota) and index 32 (tab_preco) are selected but not copied into the bean.
			cliente.setRestricao_spc(cursor.getString(19));
			cliente.setFpagto_boleto(cursor.getString(20));
			cliente.setFpagto_cheque(cursor.getString(21));
			cliente.setLimite(cursor.getDouble(22));
			cliente.setVendedor(cursor.getInt(29));
			cliente.setPendenteEnvio(cursor.getString(30));
			cliente.setEmail(cursor.getString(31));
			cliente.setComplemento(cursor.getString(33));
			cliente.setVendaOnline(cursor.getString(34));
			cliente.setDiasSemComprar(cursor.getInt(35));
			lista.add(cliente);
		}
		cursor.close();
		return lista;
	}

	/**
	 * Proposes the next client id as one more than the largest stored. An empty table gives a NULL
	 * max, which getInt reads as 0, so the result is 1. A highest id of 57 gives 58.
	 */
	public int getMaxId()
	{
		Cursor dados = db.rawQuery("Select max(_id) as id from clientes ", null);
		int id = 0;
		if(dados.moveToFirst())
		{
			id = dados.getInt(0);
		}
		dados.close();
		return id + 1;
	}

	/**
	 * Counts orders in the pedido table whose cliente equals codCli. It returns true for a count
	 * of one or more.
	 */
	public boolean existePedidoCliente(int codCli)
	{
		Cursor dados = db.rawQuery("select count(_id) as id from pedido where cliente = " + String.valueOf(codCli) , null);
		boolean retorno = false;
		if(dados.moveToFirst())
		{
			retorno = (dados.getInt(0)>0);
		}
		dados.close();
		return retorno;
	}

	/**
	 * Returns the last stored failure message, or null if none has occurred.
	 */
	public String getError()
	{
		return this.error;
	}

	/**
	 * Retorna o Id do Cliente pelo cnpj ou cpf
	 */
	public int getByCpfCnpj( String cpfCnpj)
	{
		Cursor cursor = null;
		try
		{
			StringBuilder sql = new StringBuilder();
			sql.append("Select _ID from clientes ");
			if( cpfCnpj.trim().length() <= 11)
				sql.append("where cpf = ?");
			else
				sql.append("where cnpj = ?");

			cursor = db.rawQuery(sql.toString(), new String[]{cpfCnpj});
			if(cursor.moveToFirst())
				return  cursor.getInt(0);
			else return 0;
		}finally {
			cursor.close();
		}
	}
}
