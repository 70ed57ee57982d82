# Declarations of awsglue.transforms.apply_mapping for the code analyzer.

class ApplyMapping:
    def apply(frame, mappings, case_sensitive=False, transformation_ctx="", info="", stageThreshold=0, totalThreshold=0) -> "awsglue.dynamicframe.DynamicFrame": ...
