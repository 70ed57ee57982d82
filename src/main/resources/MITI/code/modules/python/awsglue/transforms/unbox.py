# Declarations of awsglue.transforms.unbox for the code analyzer.

class Unbox:
    def apply(frame, path, format, transformation_ctx="", info="", stageThreshold=0, totalThreshold=0, **options) -> "awsglue.dynamicframe.DynamicFrame": ...
