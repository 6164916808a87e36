package br.com.ellemex.DAO;

public class CorDAO {
}
