package repository

import app.tag.TagRepository

/**
 * The program's TopicRepository on the tag store: a selected tag is inserted when it is new, then
 * selected after the tags already selected (a selected tag keeps its place).
 */
fun TopicRepositoryImpl(articleRepository: ArticleRepository, tagRepository: TagRepository): TopicRepositoryImpl =
    TopicRepositoryImpl(articleRepository, { tag ->
        val tagId = tag.id.toLong()
        val stored = tagRepository.getTag(tagId)
        if (stored == null) {
            tagRepository.insertTag(tag)
        }
        if (stored?.isSelected != true) {
            tagRepository.updateSelection(tagId, true, tagRepository.selectedTags.size.toLong())
        }
    })
