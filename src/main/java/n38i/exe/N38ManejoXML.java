package n38i.exe;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class N38ManejoXML {

	/**
	 * Devuelve los textos de los elementos de nombre indicado, en el orden del documento
	 */
	public List obtenerAtributoDeXMLSimple(Document doc, String nombre) {
		List valores = new ArrayList();
		NodeList nodos = doc.getElementsByTagName(nombre);

		for (int i = 0; i < nodos.getLength(); i++)
			valores.add(nodos.item(i).getTextContent().trim());

		return valores;
	}
}
