# Declarations of awsglue.transforms.resolve_choice for the code analyzer.

class ResolveChoice:
    def apply(frame, specs=None, choice="", transformation_ctx="", info="", stageThreshold=0, totalThreshold=0) -> "awsglue.dynamicframe.DynamicFrame": ...
