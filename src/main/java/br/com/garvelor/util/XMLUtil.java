package br.com.garvelor.util;

public class XMLUtil {
}
