# Declarations of awsglue.transforms.dynamicframe_filter for the code analyzer.

class Filter:
    def apply(frame, f, transformation_ctx="", info="", stageThreshold=0, totalThreshold=0) -> "awsglue.dynamicframe.DynamicFrame": ...
