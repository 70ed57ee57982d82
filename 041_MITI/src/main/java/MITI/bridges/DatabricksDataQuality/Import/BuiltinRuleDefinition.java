/*
 * Fixed catalogue of built-in data quality rules, each pairing a display name and description with
 * a SQL aggregate template whose {{input_column}} placeholder stands for the measured column, plus
 * a reverse flag that only Distinct sets.
 */
package MITI.bridges.DatabricksDataQuality.Import;

enum BuiltinRuleDefinition
{

   /**
    * Null rows score 0 and all others 1, so the average times 100 is a percentage; a column of 4
    * rows with 1 null gives avg 0.75, times 100 = 75.
    */
   NULL("Null"
   , "Meta Integration built-in Data Quality rule to compute ratio for null values."
   , "avg(CASE WHEN ISNULL({{input_column}}) THEN 0 ELSE 1 END)*100", false)

   , Zero("Zero"
       , "Meta Integration built-in Data Quality rule to compute ratio for zero values."
       , "avg(CASE WHEN {{input_column}}=0 THEN 0 ELSE 1 END)*100", false)

   , Distinct("Distinct"
           , "Meta Integration built-in Data Quality rule to compute ratio for distinct values."
           , "/*formula to compute avg of duplicates*/", true)

   ;

   private final String name;
   private final String description;
   private final String operation;
   private final boolean reverse;

   private BuiltinRuleDefinition(String name
         , String description
         , String operation
         , boolean reverse)
   {
      this.name = name;
      this.description = description;
      this.operation = operation;
      this.reverse = reverse;
   }

   public String getName() { return name; }

   public String getDescription() { return description; }

   public String getOperation() { return operation; }

   public boolean isReverse() { return reverse; }

}
