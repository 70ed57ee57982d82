# Declarations of awsglue.transforms.drop_nulls for the code analyzer.

class DropNullFields:
    def apply(frame, transformation_ctx="", info="", stageThreshold=0, totalThreshold=0) -> "awsglue.dynamicframe.DynamicFrame": ...
