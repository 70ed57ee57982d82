/*
 * Describes one logged data flow between a source and a target component, together with its column
 * schema. The schema arrives as a text string, and getSchemaField parses it lazily with two
 * regular expressions: the first finds each brace group, and the second splits that group into
 * key=value pairs. Each group that yields at least one pair becomes a SchemaField, and the list is
 * cached in fields so parsing happens once per instance. main runs the parser on the default
 * schema string.
 */
package MITI.bridges.Talend.Import.lineagelog.info;

import MITI.bridges.Talend.Import.lineagelog.SkipDeserialization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchemaInfo extends BasicInfo{

	/**
	 * Filled from the JSON key source_id; getComponentSchema and getComponentSchemaRecord with
	 * source true match on it.
	 */
	@SerializedName("source_id")
	String sourceId;
	
	/**
	 * Filled from the JSON key target_id; getComponentSchemaRecord with source false matches on
	 * it.
	 */
	@SerializedName("target_id")
	String targetId;
	
	public String getSourceId() {
		return sourceId;
	}

	public String getTargetId() {
		return targetId;
	}

	/**
	 * Text of the form "[{key=value, ...}, {...}]", parsed by getSchemaField. The initializer is
	 * the value kept when a log line has no "schema" key, because Gson builds the object through
	 * the implicit no-argument constructor.
	 */
	@SerializedName("schema")
	String schemaString = "[{talend_type=id_Integer, nullable=true, precision=0, name=ID_COMMANDE, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=ID_COMMANDE}, {talend_type=id_Integer, nullable=true, precision=0, name=ID_LIGNE_COMMANDE, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=ID_LIGNE_COMMANDE}, {talend_type=id_Date, nullable=true, precision=0, name=DATE_COMMANDE, iskey=false, pattern=dd-MM-yyyy, length=19, type=DATETIME, origin_name=DATE_COMMANDE}, {talend_type=id_Integer, nullable=true, precision=0, name=ID_MAGASIN, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=ID_MAGASIN}, {talend_type=id_Integer, nullable=true, precision=0, name=ID_EMPLOYE, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=ID_EMPLOYE}, {talend_type=id_Integer, nullable=true, precision=0, name=ID_CLIENT, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=ID_CLIENT}, {talend_type=id_Integer, nullable=true, precision=0, name=ID_PRODUIT, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=ID_PRODUIT}, {talend_type=id_Integer, nullable=true, precision=0, name=QUANTITE_COMMANDE, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=QUANTITE_COMMANDE}, {talend_type=id_Float, nullable=true, precision=2, name=CA, iskey=false, pattern=dd-MM-yyyy, length=10, type=FLOAT, origin_name=CA}, {talend_type=id_Float, nullable=true, precision=2, name=MARGE, iskey=false, pattern=dd-MM-yyyy, length=10, type=FLOAT, origin_name=MARGE}, {talend_type=id_String, nullable=true, precision=0, name=NOM, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=NOM}, {talend_type=id_String, nullable=true, precision=0, name=PRENOM, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=PRENOM}, {talend_type=id_String, nullable=true, precision=0, name=MAIL, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=MAIL}, {talend_type=id_Integer, nullable=true, precision=0, name=ID_VENDEUR, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=ID_VENDEUR}, {talend_type=id_String, nullable=true, precision=0, name=TELEPHONE, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=TELEPHONE}, {talend_type=id_String, nullable=true, precision=0, name=ADRESSE_FORMATE, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=ADRESSE_FORMATE}, {talend_type=id_String, nullable=true, precision=0, name=NUMERO_DE_RUE, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=NUMERO_DE_RUE}, {talend_type=id_String, nullable=true, precision=0, name=VILLE_CLIENT, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=VILLE_CLIENT}, {talend_type=id_String, nullable=true, precision=0, name=REGION, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=REGION}, {talend_type=id_String, nullable=true, precision=0, name=DEPARTEMENT, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=DEPARTEMENT}, {talend_type=id_String, nullable=true, precision=0, name=PAYS, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=PAYS}, {talend_type=id_String, nullable=true, precision=0, name=CODE_POSTAL, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=CODE_POSTAL}, {talend_type=id_Double, nullable=true, precision=8, name=lat, iskey=false, pattern=dd-MM-yyyy, length=100, type=DOUBLE, origin_name=lat}, {talend_type=id_Double, nullable=true, precision=8, name=lng, iskey=false, pattern=dd-MM-yyyy, length=100, type=DOUBLE, origin_name=lng}, {talend_type=id_String, nullable=true, precision=0, name=status, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=status}, {talend_type=id_String, nullable=true, precision=0, name=NOM_PRODUIT, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=NOM_PRODUIT}, {talend_type=id_String, nullable=true, precision=0, name=NOM_LIGNE_PRODUIT, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=NOM_LIGNE_PRODUIT}, {talend_type=id_String, nullable=true, precision=0, name=VILLE, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=VILLE}, {talend_type=id_String, nullable=true, precision=0, name=CODE_POSTAL_MAG, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=CODE_POSTAL_MAG}, {talend_type=id_String, nullable=true, precision=0, name=ADRESSE_MAG, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=ADRESSE_MAG}, {talend_type=id_Double, nullable=true, precision=8, name=lat_mag, iskey=false, pattern=dd-MM-yyyy, length=20, type=DOUBLE, origin_name=lat_mag}, {talend_type=id_Double, nullable=true, precision=8, name=lon_mag, iskey=false, pattern=dd-MM-yyyy, length=20, type=DOUBLE, origin_name=lon_mag}, {talend_type=id_Integer, nullable=true, precision=0, name=Mois, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=Mois}, {talend_type=id_Integer, nullable=true, precision=0, name=Annee, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=Annee}, {talend_type=id_Integer, nullable=true, precision=0, name=Semaine, iskey=false, pattern=dd-MM-yyyy, length=10, type=INT, origin_name=Semaine}, {talend_type=id_String, nullable=true, precision=0, name=Jour, iskey=false, pattern=dd-MM-yyyy, length=8, type=VARCHAR, origin_name=Jour}, {talend_type=id_String, nullable=true, precision=0, name=Nom_employe, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=Nom_employe}, {talend_type=id_String, nullable=true, precision=0, name=Prenom_employe, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=Prenom_employe}, {talend_type=id_String, nullable=true, precision=0, name=Titre_Poste, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=Titre_Poste}, {talend_type=id_String, nullable=true, precision=0, name=LIBELLE_COURT, iskey=false, pattern=dd-MM-yyyy, length=100, type=VARCHAR, origin_name=LIBELLE_COURT}]";


	/**
	 * Parse cache: null until the first getSchemaField call, and it stays null if schemaString is
	 * null.
	 */
	List<SchemaField> fields = null;

	/**
	 * Captures the text inside each pair of braces, allowing only letters, digits, commas, equals
	 * signs, hyphens, underscores and whitespace. A group holding any other character, such as
	 * "{name=A, pattern=dd.MM}" with its dots, does not match, and that column is silently
	 * skipped.
	 */
	@SkipDeserialization
	final Pattern schemaFieldPattern = Pattern.compile("\\{([A-Za-z0-9,=\\-_\\s]*)\\}", Pattern.MULTILINE);
	
	/**
	 * Captures one key=value pair plus any trailing commas. "talend_type=id_Integer,
	 * nullable=true" yields (talend_type, id_Integer) then (nullable, true). A value is cut at the
	 * first disallowed character, so "name=A B" yields only (name, A).
	 */
	@SkipDeserialization
	final Pattern fieldPropertyPattern = Pattern.compile("\\s*([A-Za-z0-9_]+)=([A-Za-z0-9\\-_]+),*", Pattern.MULTILINE);
	
	/**
	 * Returns the same cached list on every call after the first. An empty group "{}" yields no
	 * properties and adds no field, so the list can be shorter than the number of brace groups.
	 */
	public List<SchemaField> getSchemaField() {

		if(fields==null) {
			if(schemaString!=null) {
				fields = new ArrayList<SchemaField>();

				final Matcher schemaFieldMatcher = schemaFieldPattern.matcher(this.schemaString);
				
				while(schemaFieldMatcher.find()) {
					String fieldData = schemaFieldMatcher.group(1);

					final Matcher fieldPropertyMatcher = fieldPropertyPattern.matcher(fieldData);
						
					Map<String, String> properties = new HashMap<String, String>();
					// A key repeated inside one group keeps its last value, since later puts
					// replace earlier ones.
					while (fieldPropertyMatcher.find()) {
						properties.put(fieldPropertyMatcher.group(1), fieldPropertyMatcher.group(2));
					}
					if(properties.size()>0) {
						SchemaField schemaField = SchemaField.from(properties);
						fields.add(schemaField);
						
					}
				}
				
			}

		}

		return fields;
	}
	
	/**
	 * Parses the default schema string and discards the result.
	 */
	public static void main(String[] args) {
		SchemaInfo info = new SchemaInfo();
		info.getSchemaField();
	}

	/**
	 * One column of the schema. A property absent from the group keeps its initializer: nullable
	 * false, precision 0, length 0, pattern "dd-MM-yyyy" and null strings.
	 */
	public static class SchemaField {
		private String talend_type =null;
		private boolean nullable = false;
		private int precision = 0;
		private String name = null;
		private boolean iskey = false;
		private String pattern = "dd-MM-yyyy";
		private int length = 0;
		private String type = null;
		private String origin_name = null;

		private SchemaField() {}

		/**
		 * Unknown keys are ignored. Boolean values are true only for "true", ignoring case. A
		 * non-numeric precision or length throws NumberFormatException, which getSchemaField does
		 * not catch. Example: {name=ID, length=10, nullable=true} gives name "ID", length 10,
		 * nullable true, precision 0 and pattern "dd-MM-yyyy".
		 */
		public static SchemaField from(Map<String, String> properties) {
			SchemaField schemaField = new SchemaField();

			for(Map.Entry<String, String> property : properties.entrySet()) {
				switch(property.getKey()) {
				case "talend_type" : schemaField.talend_type = property.getValue(); break;
				case "nullable": schemaField.nullable = Boolean.valueOf(property.getValue()); break;
				case "precision": schemaField.precision = Integer.valueOf(property.getValue()); break;
				case "name": schemaField.name = property.getValue();break;
				case "iskey": schemaField.iskey = Boolean.valueOf(property.getValue());break;
				case "pattern": schemaField.pattern = property.getValue();break;
				case "length": schemaField.length = Integer.valueOf(property.getValue());break;
				case "type": schemaField.type = property.getValue();break;
				case "origin_name": schemaField.origin_name = property.getValue();break;
				}
			}

			return schemaField;
		}

		public String getTalendType() {
			return talend_type;
		}

		public boolean isNullable() {
			return nullable;
		}

		public int getPrecision() {
			return precision;
		}

		public String getName() {
			return name;
		}

		public boolean isIskey() {
			return iskey;
		}

		public String getPattern() {
			return pattern;
		}

		public int getLength() {
			return length;
		}

		public String getType() {
			return type;
		}

		public String getOriginName() {
			return origin_name;
		}
	}
}
