# Declarations of pyspark.sql for the code analyzer.
from pyspark.sql.session import SparkSession
from pyspark.sql.dataframe import DataFrame
from pyspark.sql.column import Column
from pyspark.sql.context import SQLContext
from pyspark.sql.readwriter import DataFrameReader, DataFrameWriter
