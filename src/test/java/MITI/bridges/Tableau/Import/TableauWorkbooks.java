/*
 * Builds the workbook text once as a constant and, on request, a packaged workbook holding it. The
 * worksheet Amounts refers to fields through column instances named in its
 * datasource-dependencies, and its rows and cols name those instances qualified by the data source
 * name federated.0a1.
 */
package MITI.bridges.Tableau.Import;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A small workbook: a data source on table public.orders (id, price, quantity), a calculation Amount = price * quantity, a worksheet of id and Amount. */
final class TableauWorkbooks {
	/**
	 * The calculation appears twice, once under the data source and again in the worksheet's
	 * dependencies, each time as [Calculation_1] with caption Amount.
	 */
	static final String WORKBOOK = "<?xml version='1.0' encoding='utf-8' ?>\n<workbook version='18.1'>\n<datasources>\n"
			+ "<datasource caption='Orders' inline='true' name='federated.0a1' version='18.1'>\n"
			+ "<connection class='federated'>\n<named-connections>\n<named-connection caption='dbhost' name='postgres.1b2'>\n"
			+ "<connection class='postgres' dbname='shop' port='5432' schema='public' server='dbhost' username='reader' />\n"
			+ "</named-connection>\n</named-connections>\n"
			+ "<relation connection='postgres.1b2' name='orders' table='[public].[orders]' type='table' />\n<metadata-records>\n"
			+ column("id", "integer", 0) + column("price", "real", 1) + column("quantity", "integer", 2)
			+ "</metadata-records>\n</connection>\n"
			+ "<column caption='Amount' datatype='real' name='[Calculation_1]' role='measure' type='quantitative'>\n"
			+ "<calculation class='tableau' formula='[price] * [quantity]' />\n</column>\n</datasource>\n</datasources>\n"
			+ "<worksheets>\n<worksheet name='Amounts'>\n<table>\n<view>\n<datasources>\n<datasource caption='Orders' name='federated.0a1' />\n"
			+ "</datasources>\n<datasource-dependencies datasource='federated.0a1'>\n"
			+ "<column caption='Amount' datatype='real' name='[Calculation_1]' role='measure' type='quantitative'>\n"
			+ "<calculation class='tableau' formula='[price] * [quantity]' />\n</column>\n"
			+ "<column datatype='integer' name='[id]' role='dimension' type='ordinal' />\n"
			+ "<column-instance column='[Calculation_1]' derivation='Sum' name='[sum:Calculation_1:qk]' pivot='key' type='quantitative' />\n"
			+ "<column-instance column='[id]' derivation='None' name='[none:id:ok]' pivot='key' type='ordinal' />\n"
			+ "</datasource-dependencies>\n</view>\n<rows>[federated.0a1].[none:id:ok]</rows>\n"
			+ "<cols>[federated.0a1].[sum:Calculation_1:qk]</cols>\n</table>\n</worksheet>\n</worksheets>\n</workbook>\n";

	/**
	 * One metadata record of table orders; ordinal is the column's position, 0 for id through 2
	 * for quantity, and the name is wrapped in brackets for local-name.
	 */
	private static String column(String name, String type, int ordinal) {
		return "<metadata-record class='column'>\n<remote-name>" + name + "</remote-name>\n<local-name>[" + name + "]</local-name>\n"
				+ "<parent-name>[orders]</parent-name>\n<local-type>" + type + "</local-type>\n<ordinal>" + ordinal + "</ordinal>\n</metadata-record>\n";
	}

	/** A packaged workbook: a zip holding the workbook. */
	static Path writePackage(Path file) throws IOException {
		// The zip closes with the try block, which finishes the archive; its single entry is named
		// sales.twb.
		try (OutputStream out = Files.newOutputStream(file); ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("sales.twb"));
			zip.write(WORKBOOK.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		// Returning the path lets callers write and use the package in one expression.
		return file;
	}

	/**
	 * Holds only static members, so no instances are made.
	 */
	private TableauWorkbooks() {
	}
}
