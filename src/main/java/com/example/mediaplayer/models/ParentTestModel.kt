/*
 * Groups TestModel items under one main question held in two string fields, plus ids and a type.
 */
package com.example.mediaplayer.models

import java.util.ArrayList

class ParentTestModel(
    var id: Int,
    var chapterId: Int,
    var type: Int,
    var mainEngQuestion: String,
    var mainPerQuestion: String,
    var items: ArrayList<TestModel>
)

{



}
