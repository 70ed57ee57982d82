# Declarations of awsglue.transforms for the code analyzer. Each transform's apply is called on
# the class: it takes no self.
from awsglue.transforms.apply_mapping import ApplyMapping
from awsglue.transforms.field_transforms import RenameField, DropFields, SelectFields, Join
from awsglue.transforms.dynamicframe_filter import Filter
from awsglue.transforms.drop_nulls import DropNullFields
from awsglue.transforms.resolve_choice import ResolveChoice
from awsglue.transforms.unbox import Unbox

class Map:
    def apply(frame, f, transformation_ctx="", info="", stageThreshold=0, totalThreshold=0) -> "awsglue.dynamicframe.DynamicFrame": ...

class Relationalize:
    def apply(frame, staging_path=None, name="roottable", options=None, transformation_ctx="", info="", stageThreshold=0, totalThreshold=0) -> "awsglue.dynamicframe.DynamicFrame": ...
