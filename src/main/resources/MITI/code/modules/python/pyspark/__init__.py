# Declarations of pyspark for the code analyzer.
from pyspark.context import SparkContext
from pyspark.conf import SparkConf
