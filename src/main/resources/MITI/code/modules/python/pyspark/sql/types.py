# Declarations of pyspark.sql.types for the code analyzer.

class StructType:
    def __init__(self, fields=None): ...
    def add(self, field, data_type=None, nullable=True) -> "StructType": ...

class StructField:
    def __init__(self, name, dataType, nullable=True): ...

class StringType:
    pass

class IntegerType:
    pass

class LongType:
    pass

class DoubleType:
    pass

class DateType:
    pass

class TimestampType:
    pass
